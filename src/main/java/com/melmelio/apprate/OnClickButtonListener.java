package com.melmelio.apprate;

/**
 * OnClickButtonListener is the click listener for
 * the positive, neutral and negative buttons on the AlertDialog.
 *
 */
public interface OnClickButtonListener {

    /**
     * Called when the user clicks on the positive, neutral
     * or negative button.
     * <p>
     * The <code>buttonClicked</code> is the button identifier of the button that
     * was clicked and could be one of the following values
     * <ul>
     * <li>{@link android.content.DialogInterface#BUTTON1}</li>
     * <li>{@link android.content.DialogInterface#BUTTON2}</li>
     * <li>{@link android.content.DialogInterface#BUTTON3}</li>
     * </ul>
     *
     * @param buttonClicked The button that was clicked. This will be one of the following values:
     * 						{@link android.content.DialogInterface#BUTTON1}
     * 						{@link android.content.DialogInterface#BUTTON2}
     * 						{@link android.content.DialogInterface#BUTTON3}
     */
    void onClickButton(int buttonClicked);

}
