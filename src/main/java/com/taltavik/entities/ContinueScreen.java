/*
 * Canvas for state 512 that shows a centered background and a continue button and returns to state
 * 501 on input. Any key release or touch sets restartRequested. The next update clears that flag
 * and calls GameController.changeState, which disposes this screen.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.Game;
import com.taltavik.game.GameCanvas;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;

final public class ContinueScreen extends GameCanvas {
    private Bitmap background;
    private Bitmap continueButton;
    private Vector3 continueButtonPosition;
    private boolean restartRequested;

    public ContinueScreen() {
        // Matches the 512 branch of GameController.createState.
        stateId = 512;
        background = new Bitmap("background.png");
        continueButton = new Bitmap("xtvSupport_continue.png");
        // Centers the button by taking half the screen size minus half the button size on each
        // axis.
        continueButtonPosition = new Vector3(Game.screenWidth * 0.5f - continueButton.getWidth() / 2, Game.screenHeight / 2 - continueButton.getHeight() / 2);
    }

    @Override
    public void update() {
        // The switch happens in update rather than in the input callbacks; changeState disposes
        // this screen, which leaves both bitmaps null.
        if (restartRequested) {
            restartRequested = false;
            GameController.changeState(501);
        }
    }

    @Override
    public void keyPressed(final int keyCode) {
    }

    @Override
    public void keyReleased(final int keyCode) {
        // Any key counts, whatever its code.
        restartRequested = true;
    }

    @Override
    public void pointerPressed(final int x, final int y, final int index) {
        // A touch anywhere counts, not just a touch on the button.
        GameController.playClick();
        restartRequested = true;
    }

    @Override
    public void pointerDragged(final int x, final int y, final int index) {
    }

    @Override
    public void pointerReleased(final int x, final int y, final int index) {
    }

    @Override
    public void paint(final PolygonSpriteBatch polygonSpriteBatch) {
    }

    @Override
    public void paintGUI(final PolygonSpriteBatch polygonSpriteBatch) {
        Bitmap.drawBitmap(polygonSpriteBatch, background, Game.screenWidth / 2 - background.getWidth() / 2, Game.screenHeight / 2 - background.getHeight() / 2);
        Bitmap.drawBitmap(polygonSpriteBatch, continueButton, continueButtonPosition.x, continueButtonPosition.y, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f);
    }

    @Override
    public void onBackKey() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        // After this, paintGUI has nothing to draw; changeState clears Game.currentCanvas before
        // calling dispose.
        background.dispose();
        background = null;
        continueButton.dispose();
        continueButton = null;
    }

    @Override
    public void handleSwipe(final int direction) {
    }
}
