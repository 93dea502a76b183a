/*
 * Holds one news page for one language: id, language code, title, URL and an unread flag that is
 * false until setUnread is called. Fields are package-private, and NewsReaderActivity reads the
 * URL directly.
 */
package com.melmelio.stream.control;

public class NewsLocalized {
    String id;
    String languageCode;
    String title;
    String newsURL;
    boolean isUnread;

    public NewsLocalized(String id, String languageCode, String title, String newsURL) {
        this.id = id;
        this.languageCode = languageCode;
        this.title = title;
        this.newsURL = newsURL;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return (id + " " + languageCode + " " + title + " " + newsURL);
    }

    public boolean isUnread() {
        return isUnread;
    }

    public void setUnread(boolean unread) {
        isUnread = unread;
    }
}
