/*
 * Collects touch strokes in one Path and repaints the whole path in black on white after every
 * handled touch. The static flag is set once a move or lift has added a segment, so other code can
 * tell that something was drawn.
 */
package com.lorsatix.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Draws the finger's strokes on white; isPutSignature tells that something was drawn. */
public final class SignatureView extends View
{
	public static boolean isPutSignature = false;
	private final Paint paint = new Paint();
	private final Path path = new Path();

	public SignatureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(4f);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// A down only starts a new subpath; each later move or lift adds a straight segment to
			// the touch point, so earlier strokes stay in the same path.
			path.moveTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			path.lineTo(event.getX(), event.getY());
			isPutSignature = true;
			break;
		default:
			// Other actions, such as a cancel, are not consumed and cause no redraw.
			return false;
		}
		invalidate();
		return true;
	}
}
