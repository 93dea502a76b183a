package com.melmelio.stream.control.player;

import com.melmelio.stream.control.Media;

import java.util.ArrayList;

/**
 * Contract for a player with a play queue, repeat and shuffle modes, and playback control. Volume
 * control comes from VolumeControl.
 */
public interface Player extends VolumeControl {

    int PLAY_QUEUE_CAPACITY = 200;

    /**
     * Repeat modes are stored as plain ints. LocalRenderer wraps the queue for any value other
     * than NONE, and replays a single track only for ONE.
     */
    int REPEAT_MODE_NONE = 0;
    int REPEAT_MODE_ALL = 1;
    int REPEAT_MODE_ONE = 2;

    /**
     * LocalRenderer shuffles only on SHUFFLE_MODE_ON, and any other value behaves as off.
     */
    int SHUFFLE_MODE_OFF = 0;
    int SHUFFLE_MODE_ON = 1;

    /**
     * initialize the play queue and starts playing from the given position
     *
     * @param items
     * @param position
     * @return true if succeeded
     */
    boolean setPlayQueue(ArrayList<Media> items, int position);

    ArrayList<Media> getPlayQueue();

    /**
     * position indexes the unshuffled queue. true means loading started.
     */
    boolean setPosition(int position);

    /**
     * LocalRenderer returns -1 after clear().
     */
    int getPosition();

    /**
     * add a queue at the given position
     * if the play queue is null, behaves like {@link #setPlayQueue(java.util.ArrayList, int)} with position at 0
     * @param position
     * @param items
     * @return true if succeeded
     */
    boolean add(int position, ArrayList<Media> items);

    /**
     * move an item of the play queue from position 'from' to position 'to'
     * @param from
     * @param to
     * @return
     */
    boolean move(int from, int to);

    /**
     * remove the queue item at the given position
     * if the index is the position of the current playing item,
     * it starts playing the item just after the removed one
     * if there is no item after the removed one, it starts playing the first item
     * if the play queue is emptied, it behaves like {@link #clear()}
     *
     * @param position
     * @return true if succeeded
     */
    boolean remove(int position);

    /**
     * clear the play queue
     *
     * @return true if succeeded
     */
    boolean clear();

    /**
     * set as current media the previous one regarding repeat/shuffle mode.
     * if the play queue is null, has no effect.
     * if we reached the beginning and no repeat all, has no effect
     *
     * @return true if succeeded
     */
    boolean previous();

    /**
     * set as current media the next one regarding repeat/shuffle mode.
     * if the play queue is null, has no effect.
     * if we reached the end and no repeat all, has no effect
     *
     * @return true if succeeded
     */
    boolean next();

    /**
     * the repeat mode is the repetition of the play queue
     *
     * @param repeatMode
     * @return true if succeeded
     */
    boolean setRepeatMode(int repeatMode);

    /**
     * the repeat mode is the repetition of the play queue
     *
     * @return the repeat mode, may be any one of REPEAT_MODE_NONE, REPEAT_MODE_ONE or REPEAT_MODE_ALL
     */
    int getRepeatMode();

    /**
     * if shuffle mode is activated, the play queue is reordered to be played randomly.
     * if deactivated the play queue is unchanged
     *
     * @param shuffleMode
     * @return true if succeeded
     */
    boolean setShuffleMode(int shuffleMode);

    /**
     * if shuffle mode is activated, the play queue is reordered to be played randomly.
     * if deactivated the play queue is unchanged
     *
     * @return the shuffle mode, may be any one of SHUFFLE_MODE_ON or SHUFFLE_MODE_OFF
     */
    int getShuffleMode();

    /**
     * start to play the selected media
     *
     * @return true if succeeded
     */
    boolean start();

    /**
     * pause the playback
     *
     * @return true if succeeded
     */
    boolean pause();

    boolean stop();

    boolean isPlaying();

    /**
     * msec is in milliseconds.
     */
    boolean seekTo(int msec);

    /**
     * In milliseconds. LocalRenderer returns 0 while nothing is prepared.
     */
    int getCurrentPosition();

    int getDuration();

    boolean skipAHead15();

    boolean skipBack15();
}
