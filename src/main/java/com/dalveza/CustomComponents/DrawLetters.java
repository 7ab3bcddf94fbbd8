/*
 * A square word-drawing view: letters sit evenly on a circle, and dragging across them picks each
 * letter once, in order. Touch handling only records points and requests redraws. onDraw
 * recomputes sizes and letter positions from the width, then draws the circle, the bar of chosen
 * letters, the connecting lines and the letters, and hit-tests the finger in that last step. The
 * chosen string in drawLetters is rebuilt each frame and passed to the listener when the finger
 * lifts, after which the selection clears. setLetters must run before the first draw, and a
 * listener must be set before the first gesture ends.
 */
package com.dalveza.CustomComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalveza.Controller.WordController;
import com.dalveza.Helpers.SoundManager;
import com.dalveza.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DrawLetters extends View {

    private String TAG = getClass().getSimpleName();
    private Point startPoint = new Point();
    private Point currentPoint = new Point();
    /**
     * Set in drawCircle and read by drawLines, so drawCircle must run first each frame.
     */
    private Point centerCirclePoint = new Point();
    /**
     * End of the trailing line; it follows the finger only while the finger is inside the circle.
     */
    private Point oldPoint = new Point();
    private int letterSize;
    private int smallLetterSize;
    private int smallLetterMargin;
    private int drawCircleRadius ;
    private int drawLettersRadius;
    private int rectangleMarginTop;
    private int rectangleHeight;
    private String letters;
    private String drawLetters;
    private DrawLettersListener drawLettersListener;
    /**
     * Indices into letters of the chosen letters in selection order; an index appears at most once
     * per drag.
     */
    private ArrayList<Integer> lettersId = new ArrayList<>();
    /**
     * Top-left corner of each letter's letterSize square, one per character of letters.
     */
    private ArrayList<Point> lettersCoordinate = new ArrayList<>();

    public DrawLetters(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setValues(int width)
    {
        // Sizes scale from a 720-pixel-wide layout. A width of 1080 gives rate 1.5, circle radius
        // 360, letter ring radius 240, bar height 150, letterSize 120 and smallLetterSize 90. Both
        // margins stay fixed pixel values.
        float rate = width/720f;

        drawCircleRadius = (int) (240*rate);
        drawLettersRadius = (drawCircleRadius/3)*2;
        rectangleHeight = (int) (100*rate);
        rectangleMarginTop = 5;

        letterSize = drawCircleRadius/3;
        smallLetterSize = drawCircleRadius/4;
        smallLetterMargin = 25;
    }

    public void setDrawLettersListener(DrawLettersListener drawLettersListener)
    {
        this.drawLettersListener = drawLettersListener;
    }

    public void setLetters(String letters)
    {
        this.letters = letters;


        lettersCoordinate.clear();
        shuffleLetters();
    }

    public void shuffleLetters()
    {
        // The letters are split into single characters, shuffled in place through the array-backed
        // list, and joined back.
        List<String> letterList = Arrays.asList(letters.split(""));
        Collections.shuffle(letterList);
        letters = "";
        for (String newLetter : letterList) {
            letters = letters + newLetter;
        }
        invalidate();

    }

    private int getLeft(float angle)
    {
        // Places a letter's top-left corner on a circle of drawLettersRadius around the view's
        // middle. Angle 0 is straight below and 90 is to the right, so letters run bottom, right,
        // top, left. Only x is shifted by half a letter; drawCircle moves the circle down by that
        // amount instead.
        return (int) (drawLettersRadius*Math.sin(Math.toRadians(angle))) + getWidth()/2 - letterSize/2;
    }

    private int getTop(float angle)
    {
        return (int) (drawLettersRadius*Math.cos(Math.toRadians(angle))) + getWidth()/2;
    }

    // Returns the index of the letter under the current touch point, or letters.length() if none
    private int getLettersId(ArrayList<Point> lettersCoordinate)
    {
        int letterIndex = letters.length();

        for(int j = 0; j < letters.length() ;j++)
        {
            // The loop does not break, so where boxes overlap the highest matching index wins.
            if(currentPoint.x >= lettersCoordinate.get(j).x && currentPoint.x <= lettersCoordinate.get(j).x + letterSize && currentPoint.y >= lettersCoordinate.get(j).y && currentPoint.y <= lettersCoordinate.get(j).y + letterSize)
            {
                letterIndex = j;
            }
        }

        return letterIndex;
    }

    private void getLetterCoordinate()
    {
        lettersCoordinate.clear();
        // With 4 letters the step is 90 degrees, giving angles 0, 90, 180 and 270.
        float rate = 360f/letters.length();
        float angle = 0;
        for (int i = 0; i < letters.length(); i++)
        {
            Point lettersCoordinatePoint = new Point();
            lettersCoordinatePoint.x = getLeft(angle);
            lettersCoordinatePoint.y = getTop(angle);
            lettersCoordinate.add(lettersCoordinatePoint);
            angle += rate;
        }
    }

    private void drawCircle(Canvas canvas)
    {


        Paint paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setColor(getResources().getColor(R.color.draw_background_color));
        centerCirclePoint.x = getWidth()/2;
        // Moved down by half a letter so the circle's center lines up with the centers of the
        // letter squares placed by getTop.
        centerCirclePoint.y = getWidth()/2 + letterSize/2;
        canvas.drawCircle(centerCirclePoint.x, centerCirclePoint.y, drawCircleRadius, paint1);
    }

    private void drawLetters(Canvas canvas)
    {
        Paint paint = new Paint();
        for (int i = 0; i < letters.length(); i++)
        {
            int lettersSourseId =  getResources().getIdentifier("letters_" + WordController.getInstance(getContext()).getLetterImage(letters.substring(i, i + 1)), "drawable", getContext().getPackageName());
            Bitmap lettersPic = BitmapFactory.decodeResource(getResources(), lettersSourseId);
            lettersPic = Bitmap.createScaledBitmap(lettersPic, letterSize, letterSize, false);
            canvas.drawBitmap(lettersPic, lettersCoordinate.get(i).x, lettersCoordinate.get(i).y, paint);
        }

        // Hit testing runs during drawing. Each letter joins lettersId once per drag, and a sound
        // plays only for a new letter. The bar and lines drawn earlier in this frame show it on
        // the next frame, but the word that ACTION_UP reports takes it at once.
        if(getLettersId(lettersCoordinate) < letters.length() && !lettersId.contains(getLettersId(lettersCoordinate))) {
            lettersId.add(getLettersId(lettersCoordinate));
            drawLetters += letters.substring(getLettersId(lettersCoordinate), getLettersId(lettersCoordinate) + 1);
            SoundManager.getInstance(getContext()).playSounds(R.raw.letter);
        }
    }

    private void drawRectangle(Canvas canvas)
    {
        String checkedLetters = "";
        for(int i = 0; i < lettersId.size(); i++)
        {
            int m = lettersId.get(i);
            checkedLetters = checkedLetters + letters.substring(m, m + 1);
        }//Check the circled letters

        Paint roundRect = new Paint();
        roundRect.setStrokeWidth(0);
        roundRect.setColor(this.getResources().getColor(R.color.draw_background_color));
        // Each chosen letter widens the bar by smallLetterSize/2 + rectangleMarginTop on each
        // side. With 3 letters and smallLetterSize 90 that is 3*(45+5) = 150, so the bar spans 300
        // pixels around the center; with no letters it has zero width.
        int left = getWidth()/2 - checkedLetters.length()*(smallLetterSize/2 + rectangleMarginTop);
        int top = rectangleMarginTop;
        int right = getWidth()/2 + checkedLetters.length()*(smallLetterSize/2 + rectangleMarginTop);
        int bottom = rectangleHeight + rectangleMarginTop;
        canvas.drawRoundRect(new RectF(left, top, right, bottom), letterSize/2, letterSize/2, roundRect);//For drawing rectangle
        Paint paint = new Paint();

        // drawLetters is rebuilt each frame, and the hit test in drawLetters(Canvas) adds a new letter.
        drawLetters = "";
        for (int i = 0; i < checkedLetters.length(); i++)
        {
            int lettersSourseId =  getResources().getIdentifier("letters_" + WordController.getInstance(getContext()).getLetterImage(checkedLetters.substring(i, i + 1)), "drawable", getContext().getPackageName());
            Bitmap lettersPic = BitmapFactory.decodeResource(getResources(), lettersSourseId);
            lettersPic = Bitmap.createScaledBitmap(lettersPic, smallLetterSize, smallLetterSize, false);
            // The small letters start half their total width left of center and step right by
            // smallLetterSize.
            canvas.drawBitmap(lettersPic, (getWidth()/2 - (checkedLetters.length()* smallLetterSize)/2) + smallLetterSize*i, smallLetterMargin, paint);
            drawLetters += checkedLetters.substring(i, i+1);
        }//For drawing selected letters
    }

    private void drawLines(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.pen_color));
        paint.setStrokeWidth(10);

        Paint paint2 = new Paint();
        paint2.setColor(getResources().getColor(R.color.pen_color));
        // Distance from the circle's center to the finger, compared with the radius to decide
        // whether oldPoint moves.
        int d = (int) Math.sqrt((centerCirclePoint.x - currentPoint.x)*(centerCirclePoint.x - currentPoint.x) + (centerCirclePoint.y - currentPoint.y)*(centerCirclePoint.y - currentPoint.y));
        if(d < drawCircleRadius)
        {
             oldPoint.x = currentPoint.x;
             oldPoint.y = currentPoint.y;
        }

        // With one chosen letter the line starts at the touch-down point, not at that letter's
        // center.
        if(lettersId.size() == 1)
        {
            canvas.drawLine(startPoint.x, startPoint.y, oldPoint.x, oldPoint.y, paint);
            canvas.drawCircle(lettersCoordinate.get(lettersId.get(0)).x + letterSize/2, lettersCoordinate.get(lettersId.get(0)).y + letterSize/2, drawCircleRadius/4, paint2);
        }

        if(lettersId.size() > 1)
        {
            int k = 0;

            // Joins consecutive chosen letters center to center and marks each with a filled
            // circle. k ends at the last index, which gets the trailing line to oldPoint and its
            // own mark.
            for(int j = 0; j < lettersId.size() - 1; j++)
            {
                canvas.drawLine(lettersCoordinate.get(lettersId.get(j)).x + letterSize/2, lettersCoordinate.get(lettersId.get(j)).y + letterSize/2, lettersCoordinate.get(lettersId.get(j + 1)).x + letterSize/2, lettersCoordinate.get(lettersId.get(j + 1)).y + letterSize/2, paint);
                canvas.drawCircle(lettersCoordinate.get(lettersId.get(j)).x + letterSize/2, lettersCoordinate.get(lettersId.get(j)).y + letterSize/2, drawCircleRadius/4, paint2);
                k = j + 1;
            }

            canvas.drawLine(lettersCoordinate.get(lettersId.get(k)).x + letterSize/2, lettersCoordinate.get(lettersId.get(k)).y + letterSize/2, oldPoint.x, oldPoint.y, paint);
            canvas.drawCircle(lettersCoordinate.get(lettersId.get(k)).x + letterSize/2, lettersCoordinate.get(lettersId.get(k)).y + letterSize/2, drawCircleRadius/4, paint2);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event is consumed. DOWN only records the start point and does not redraw, so
        // letters are picked up by the hit test of frames drawn as the finger moves.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startPoint.x = (int) ev.getX();
                startPoint.y = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                currentPoint.x = (int) ev.getX();
                currentPoint.y = (int) ev.getY();

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                drawLettersListener.returnDrawLetters(drawLetters);
                // A gesture cancelled by a parent or the system reports no word, but resets as well.
            case MotionEvent.ACTION_CANCEL:
                startPoint.x = 0;
                startPoint.y = 0;
                currentPoint.x = 0;
                currentPoint.y = 0;
                lettersId.clear();


                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setValues(getWidth());

        getLetterCoordinate();
        drawCircle(canvas);
        // Must come before drawLetters: it resets drawLetters, and the hit test afterwards appends
        // the newly touched letter.
        drawRectangle(canvas);
        drawLines(canvas);
        drawLetters(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // The height follows the width, so the view is always square; the height spec is not read.
        setMeasuredDimension(width, width);
    }

    public interface DrawLettersListener
    {
        void returnDrawLetters(String drawLetters);
    }
}
