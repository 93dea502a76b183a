/*
 * Helpers for text, strings and files. Spans restyle one character or remove link underlines in a
 * TextView. encode and decode XOR UTF-8 bytes with a repeating key taken from the string_matrix
 * system property and carry the result as Base64. logToFile creates a folder under the public
 * Documents directory through commonDocumentDirPath, then writes timestamped text to a file for
 * the current day.
 */
package com.melmelio.stream.control.common;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.Date;

public class StringUtils {

    public static final String TAG = "StringUtils";

    /**
     * Formats str with replaceChar as its argument, then applies the fontRes typeface and a 2.8x
     * size to the one character at startIndex; when the placeholder is not found, str is returned
     * with no spans.
     */
    public static SpannableString setCustomFontTypeSpan(Context context, String str, char replaceChar, int fontRes){
        SpannableString sb = new SpannableString(str);
        String replaceholder = "";
        int startIndex = str.indexOf(replaceholder);

        if (startIndex != -1){

            String converString = String.format(str, replaceChar);
            sb = new SpannableString(converString);
            Typeface myTypeface = ResourcesCompat.getFont(context, fontRes);
            sb.setSpan (new CustomTypefaceSpan(myTypeface, -1.0f), startIndex, startIndex + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(new RelativeSizeSpan(2.8f), startIndex, startIndex+ 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return  sb;
    }

    /**
     * Being a MetricAffectingSpan, it applies the typeface and baseline shift both when measuring
     * and when drawing, so layout and rendering agree.
     */
    public static class CustomTypefaceSpan extends MetricAffectingSpan {
        private final Typeface typeface;
        private final float mProportion;

        public CustomTypefaceSpan(Typeface typeface, float proportion) {
            this.typeface = typeface;
            this.mProportion = proportion;
        }
        public float getSizeChange() {
            return this.mProportion;
        }
        @Override
        public void updateDrawState(TextPaint paint) {
            applyCustomTypeFace(paint, this.typeface);
        }
        @Override
        public void updateMeasureState(TextPaint paint) {
           applyCustomTypeFace(paint, this.typeface);
        }

        private void applyCustomTypeFace(TextPaint paint, Typeface tf) {
            paint.setTypeface(tf);
            // Ascent is negative, so with proportion -1.0 and an ascent of -20 px, newSize is 20
            // and the glyph moves 20 px down; the cast truncates toward zero.
            int newSize = (int) (mProportion * paint.ascent());
            paint.baselineShift += newSize;
        }
    }

    public static String getResString(Context context, String str)
    {
        // Resolves a string resource by name at runtime; getIdentifier returns 0 for an unknown
        // name, and getString then throws Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(str, "string", context.getPackageName()));
    }

    /**
     * Read once, when the class loads; encode and decode must see the same value for a string to
     * round-trip.
     */
    private static String matrix = System.getProperty("string_matrix", "");

    public static String encode(String input)
    {
        byte[] command = null;
        byte[] key = null;
        byte[] base = null;
        try {
            command = input.getBytes("UTF-8");
            key = matrix.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Cycles through the key to build a keystream as long as the input: a 3-byte key over 7
        // bytes uses indices 0,1,2,0,1,2,0.
        base = new byte[command.length];
        int m = 0;
        for(int i=0;i<command.length;i++) {
            base[i] = key[m++];
            if(m == key.length) {
                m = 0;
            }
        }

        for(int i=0;i<command.length;i++) {
            // XOR with the same keystream undoes itself, so decode repeats this step on the
            // Base64-decoded bytes.
            command[i] ^= base[i];
        }

        return Base64.encodeToString(command, Base64.NO_WRAP);
    }

    public static String decode(String input)
    {
        byte[] command = null;
        byte[] key = null;
        byte[] base = null;
        byte[] result = Base64.decode(input,Base64.NO_WRAP);
        command = new byte[result.length];

        try {
            key = matrix.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        base = new byte[result.length];
        int m = 0;
        for(int i=0;i<result.length;i++) {
            base[i] = key[m++];
            if(m == key.length) {
                m = 0;
            }
        }

        for(int i=0;i<result.length;i++) {
            command[i] = (byte) (result[i] ^ base[i]);
        }
        String resultDecode = "";
        try {
            resultDecode = new String(command, "UTF-8"); // Decode the UTF-8 bytes into a String
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return resultDecode;
    }

    private static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    public static void stripUnderlines(TextView textView) {
        // Copies the text so its spans can be replaced, then sets the copy back on the view.
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            // The replacement keeps the same URL and range, so the link still works but is drawn
            // without an underline.
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    public static File commonDocumentDirPath(String FolderName) {
        File dir = null;
        // On API 30 (R) and later, the public Documents accessor is used; older releases build the
        // same path from the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" + FolderName);
        else
            dir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOCUMENTS + "/" + FolderName);

        if (!dir.exists()) {

            Log.e(TAG, "commonDocumentDirPath create dir:" + dir.getAbsolutePath());
            // Returns null when the folder is missing and cannot be made.
            if(!dir.mkdirs()) dir=null;
        }
        return dir;
    }

    public static void logToFile(String folderName, String baseFileName, String string) {
        Date date = new Date();

        File appDirectory = StringUtils.commonDocumentDirPath(folderName);
        Log.e(TAG, "log folder dir:" + ((appDirectory == null) ?"nullll":appDirectory.getAbsolutePath()));

        // The name includes the medium date in the current locale, so all calls on the same day
        // share one file.
        String logFullFileName =  baseFileName + "-" + DateFormat.getDateInstance(DateFormat.MEDIUM).format(date) + ".txt";

        File logFile = new File(appDirectory, logFullFileName);
        Log.e(TAG, "logFile:" + logFile.getAbsolutePath());
        boolean append = true;
        try {
            // createNewFile returns true only when it made the file. A new file is then opened in
            // overwrite mode, and an existing one in append mode.
            append = logFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try {
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append("");
            sb.append("");
            sb.append(date);
            sb.append('\n');
            sb.append('\n');
            sb.append(string);
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, !append), 1024);

            try {
                // Each entry ends with blank lines. flush and close run in finally even if write
                // fails.
                buf.write(sb.toString() + "\n\n\n");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                buf.flush();
                buf.close();
            }
        } catch (Exception e) {
            Log.e("", "printToFile ERROR:", e.getLocalizedMessage());
        }
    }
}
