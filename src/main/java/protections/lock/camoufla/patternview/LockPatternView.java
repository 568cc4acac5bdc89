/*
 * Draws the 3x3 pattern grid and turns touches into the pattern string. Cells are held 0-based in
 * mSelectCells in drawing order, and the geometry is computed from the current view size each time
 * rather than cached. Touch handling adds cells as the finger passes over them and redraws after
 * every event. On lift it sends the 1-based string to every callback registered with
 * ImageLockBack.
 */
package protections.lock.camoufla.patternview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import protections.lock.camoufla.interfaces.IImageLockCallBack;
import protections.lock.camoufla.utils.ImageLockBack;

/**
 * 3x3 图案密码输入。Cells are numbered 1..9 row by row; lifting the finger reports the drawn cells
 * as a string such as "1235" to the callback. The drawing stays until the next touch or
 * clearPassWord().
 */
public class LockPatternView extends View {

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Selected cells, 0-based, in the order drawn; no cell appears twice.
     */
    private final List<Integer> mSelectCells = new ArrayList<>();
    /**
     * True between down and up. onDraw uses it with mMoveX and mMoveY to draw the line that
     * follows the finger.
     */
    private boolean mIsDrawing;
    private float mMoveX;
    private float mMoveY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(2 * density);
        mCirclePaint.setColor(Color.WHITE);
        mSelectPaint.setColor(Color.WHITE);
        mLinePaint.setStrokeWidth(4 * density);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setColor(Color.WHITE);
    }

    public void clearPassWord() {
        mSelectCells.clear();
        mIsDrawing = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Forces a square. With an unconstrained height the width is used, otherwise the smaller
        // side, so 1080x1920 gives 1080x1080.
        int side = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    private float cellX(int cell) {
        // Maps a cell index to its column centre. Cell 5 is column 2, so on a 900px width x = 2.5
        // * 300 = 750; cellY gives row 1, 1.5 * 300 = 450.
        return (cell % 3 + 0.5f) * getWidth() / 3f;
    }

    private float cellY(int cell) {
        return (cell / 3 + 0.5f) * getHeight() / 3f;
    }

    private float radius() {
        // A ninth of the smaller side, so 100px on a 900px square, and circles 300px apart never
        // touch.
        return Math.min(getWidth(), getHeight()) / 9f;
    }

    private void addCell(float x, float y) {
        // A touch counts within 1.2 radii of a centre, which is 120px for a 900px view. At most
        // one cell is added per point, and an already chosen cell is skipped, so crossing it again
        // adds nothing.
        float hit = radius() * 1.2f;
        for (int cell = 0; cell < 9; cell++) {
            float dx = x - cellX(cell);
            float dy = y - cellY(cell);
            if (dx * dx + dy * dy <= hit * hit && !mSelectCells.contains(cell)) {
                mSelectCells.add(cell);
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mMoveX = event.getX();
        mMoveY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSelectCells.clear();
                mIsDrawing = true;
                addCell(mMoveX, mMoveY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Historical points batched into this move are checked too, so a cell crossed
                // between frames is still picked up when one of those samples lands inside it.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCell(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCell(mMoveX, mMoveY);
                break;
            case MotionEvent.ACTION_UP:
                mIsDrawing = false;
                // A lift with no cell touched reports nothing. Otherwise cells 0, 1, 2, 5 become
                // "1236".
                if (!mSelectCells.isEmpty()) {
                    StringBuilder passWord = new StringBuilder();
                    for (int cell : mSelectCells) {
                        passWord.append(cell + 1);
                    }
                    // Iterates over a copy, so callbacks that change the registered list during
                    // the call do not disturb this loop.
                    for (IImageLockCallBack back : new ArrayList<>(ImageLockBack.getImageLockBack().getAllImageBackData())) {
                        back.imageLockPassWordBack(passWord.toString());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the whole drawing without reporting anything.
                clearPassWord();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Lines join consecutive cells, and the extra line to the finger is drawn only while
        // drawing. The circles are drawn over the lines, with a filled dot a third of the radius
        // wide in each selected cell.
        for (int i = 1; i < mSelectCells.size(); i++) {
            int from = mSelectCells.get(i - 1);
            int to = mSelectCells.get(i);
            canvas.drawLine(cellX(from), cellY(from), cellX(to), cellY(to), mLinePaint);
        }
        if (mIsDrawing && !mSelectCells.isEmpty()) {
            int last = mSelectCells.get(mSelectCells.size() - 1);
            canvas.drawLine(cellX(last), cellY(last), mMoveX, mMoveY, mLinePaint);
        }
        for (int cell = 0; cell < 9; cell++) {
            canvas.drawCircle(cellX(cell), cellY(cell), radius(), mCirclePaint);
            if (mSelectCells.contains(cell)) {
                canvas.drawCircle(cellX(cell), cellY(cell), radius() / 3, mSelectPaint);
            }
        }
    }
}
