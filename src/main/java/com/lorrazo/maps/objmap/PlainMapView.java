/*
 * A custom View that keeps public lists of marks and lines in longitude and latitude and projects
 * them onto the screen itself. fit computes the bounding box of every held point, then a single
 * scale and an origin that centre the box with a margin. Every projection and tap reruns fit, so
 * the result always matches the current contents and size. onDraw draws all lines first and then
 * all marks with icon and label, and onTouchEvent inverts the projection when the finger lifts.
 * The add, remove and clear methods invalidate the view; editing the public lists directly does
 * not.
 */
package com.lorrazo.maps.objmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor's map view (the map SDK is not rebuilt): a plain view that draws the
 * marks and lines it holds on a blank background. Longitude/latitude become pixels by the bounds
 * of what it holds; a tap gives the longitude/latitude under the finger.
 */
public class PlainMapView extends View {
	public interface OnMapTapListener {
		void onMapTap(double x, double y);
	}

	public static final class Mark {
		public double x, y;
		public String name;
		public int icon;
	}

	public static final class Line {
		public double[] xs, ys;
		public int color;
		public float width;
	}

	/**
	 * Public and mutable: MapPanel removes marks from this list directly, which does not ask for a
	 * redraw.
	 */
	public final List<Mark> marks = new ArrayList<Mark>();
	public final List<Line> lines = new ArrayList<Line>();
	/** The smallest span in degrees that the view shows. */
	public double minSpan = 0.002;
	private OnMapTapListener tapListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Set by fit: minX and minY are the longitude and latitude at the view's left and bottom
	 * edges, and scale is pixels per degree.
	 */
	private double minX, minY, scale = 1;

	public PlainMapView(Context context) {
		super(context);
	}

	public PlainMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMapTapListener(OnMapTapListener l) {
		tapListener = l;
	}

	public void clear() {
		marks.clear();
		lines.clear();
		invalidate();
	}

	public Mark addMark(double x, double y, String name, int icon) {
		Mark m = new Mark();
		m.x = x;
		m.y = y;
		m.name = name;
		m.icon = icon;
		marks.add(m);
		invalidate();
		return m;
	}

	public Line addLine(double[] xs, double[] ys, int color, float widthDp) {
		Line l = new Line();
		l.xs = xs;
		l.ys = ys;
		l.color = color;
		// The width is stored in pixels, converted from dp once when the line is added.
		l.width = widthDp * getResources().getDisplayMetrics().density;
		lines.add(l);
		invalidate();
		return l;
	}

	public void removeLine(Line l) {
		lines.remove(l);
		invalidate();
	}

	// Bounds of all marks and line points, fitted into the view with a margin; north is up.
	private void fit() {
		// The box starts inverted at the world's extremes, so the first point sets both its
		// minimum and its maximum.
		double x0 = 180, y0 = 90, x1 = -180, y1 = -90;
		List<double[]> pts = new ArrayList<double[]>();
		for (Mark m : marks)
			pts.add(new double[] { m.x, m.y });
		for (Line l : lines)
			for (int i = 0; i < l.xs.length; i++)
				pts.add(new double[] { l.xs[i], l.ys[i] });
		for (double[] p : pts) {
			x0 = Math.min(x0, p[0]);
			x1 = Math.max(x1, p[0]);
			y0 = Math.min(y0, p[1]);
			y1 = Math.max(y1, p[1]);
		}
		// With nothing to show, the box collapses to 0,0 and minSpan alone sets the scale.
		if (pts.isEmpty())
			x0 = y0 = x1 = y1 = 0;
		double margin = 96 * getResources().getDisplayMetrics().density;
		// One scale serves both axes: the view's shorter side minus the margin, divided by the
		// box's larger extent or minSpan, whichever is bigger. A 1000x600 px view at density 1.5
		// has a 144 px margin, so 456 px over a 0.01-degree box gives 45600 px per degree. The max
		// with 1 keeps the scale positive before layout, when width and height are still 0.
		scale = Math.max(Math.min(getWidth(), getHeight()) - margin, 1) / Math.max(Math.max(x1 - x0, y1 - y0), minSpan);
		// The origin is chosen so that the centre of the box lands at the centre of the view.
		minX = (x0 + x1) / 2 - getWidth() / 2.0 / scale;
		minY = (y0 + y1) / 2 - getHeight() / 2.0 / scale;
	}

	public float toPixelX(double x) {
		fit();
		return (float) ((x - minX) * scale);
	}

	public float toPixelY(double y) {
		fit();
		// y is flipped because pixel rows grow downward while latitude grows to the north.
		return (float) (getHeight() - (y - minY) * scale);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(238, 242, 232));
		fit();
		paint.setStyle(Paint.Style.STROKE);
		for (Line l : lines) {
			paint.setColor(l.color);
			paint.setStrokeWidth(l.width);
			for (int i = 1; i < l.xs.length; i++)
				canvas.drawLine(toPixelX(l.xs[i - 1]), toPixelY(l.ys[i - 1]), toPixelX(l.xs[i]), toPixelY(l.ys[i]), paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		for (Mark m : marks) {
			int cx = (int) toPixelX(m.x), cy = (int) toPixelY(m.y);
			// An icon of 0 means no drawable, and a filled dot of half the radius is drawn
			// instead.
			Drawable d = m.icon != 0 ? getResources().getDrawable(m.icon) : null;
			// Icons are drawn 20 dp square, centred on the point, and the label starts at the
			// icon's right edge on the point's row.
			int r = (int) (10 * getResources().getDisplayMetrics().density);
			if (d != null) {
				d.setBounds(cx - r, cy - r, cx + r, cy + r);
				d.draw(canvas);
			} else
				canvas.drawCircle(cx, cy, r / 2, paint);
			if (m.name != null)
				canvas.drawText(m.name, cx + r, cy, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP && tapListener != null) {
			fit();
			// This is the inverse of toPixelX and toPixelY, using the fit of the current contents.
			tapListener.onMapTap(minX + e.getX() / scale, minY + (getHeight() - e.getY()) / scale);
		}
		// Every event is consumed, so the view keeps receiving the gesture through to ACTION_UP.
		return true;
	}
}
