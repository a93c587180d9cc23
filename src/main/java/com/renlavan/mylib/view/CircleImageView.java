/*
 * Draws the drawable as a centre-cropped circle with an optional ring. It turns the drawable into
 * a bitmap and paints it through a BitmapShader whose matrix maps it into the circle. Every image
 * setter and every size change goes through setup, which recomputes both rects, both radii and the
 * shader matrix from the bitmap, size, padding and border settings. onDraw only paints what setup
 * prepared. The ready flag keeps setup from running until the constructor has read the attributes,
 * because the ImageView constructor can already call the image setters.
 */
package com.renlavan.mylib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renlavan.book.share.R;

/**
 * An ImageView that shows its picture cropped to a circle (centre-crop), with an optional ring
 * around it. Attributes (styleable CircleImageView): border_width, border_color, and
 * border_overlay (the ring is drawn over the picture instead of around it).
 */
public class CircleImageView extends ImageView {

	private final RectF drawableRect = new RectF();
	private final RectF borderRect = new RectF();
	private final Matrix shaderMatrix = new Matrix();
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int borderColor = Color.BLACK;
	private int borderWidth = 0;
	private boolean borderOverlay = false;

	/**
	 * Bitmap form of the current drawable. It is null when there is no drawable, and then onDraw
	 * paints nothing.
	 */
	private Bitmap bitmap;
	private float drawableRadius;
	private float borderRadius;
	/** False while the ImageView constructor runs (it may already set a drawable). */
	private boolean ready;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView,
				defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		borderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);
		a.recycle();
		// Fixed to CENTER_CROP to match the crop that setup performs by hand with the shader
		// matrix.
		super.setScaleType(ScaleType.CENTER_CROP);
		// ready is set before the drawable is read so that setup runs. A drawable given by the
		// layout was set while ready was false, so it is picked up here.
		ready = true;
		bitmap = getBitmapFromDrawable(getDrawable());
		setup();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		canvas.drawCircle(drawableRect.centerX(), drawableRect.centerY(), drawableRadius,
				bitmapPaint);
		// With no border width the ring is skipped, even if a colour was given.
		if (borderWidth > 0) {
			canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), borderRadius,
					borderPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Width and height are 0 until the view gets a size, so this is the first point where
		// setup can work out the geometry.
		setup();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		updateBitmap();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateBitmap();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateBitmap();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		updateBitmap();
	}

	private void updateBitmap() {
		if (!ready) {
			return;
		}
		bitmap = getBitmapFromDrawable(getDrawable());
		setup();
	}

	/**
	 * Works out the circle and the ring from the view's size and padding, and fits the picture
	 * into the circle.
	 */
	private void setup() {
		if (!ready) {
			return;
		}
		// Without a bitmap or a size there is nothing to lay out. invalidate still runs so that a
		// cleared image stops being drawn.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			invalidate();
			return;
		}
		bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);

		int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		int side = Math.min(availableWidth, availableHeight);
		// The circle's square is centred in the padded area. Example: 100x60 available gives side
		// 60 and left = paddingLeft + 20.
		float left = getPaddingLeft() + (availableWidth - side) / 2f;
		float top = getPaddingTop() + (availableHeight - side) / 2f;
		borderRect.set(left, top, left + side, top + side);
		// A stroke is centred on its path, so the radius is pulled in by half the width. Example:
		// side 60 and border 4 give radius 28, and the ring covers 26 to 30 from the centre,
		// inside the square.
		borderRadius = (side - borderWidth) / 2f;

		drawableRect.set(borderRect);
		// Without overlay the picture rect shrinks by the full border width on each side. Side 60
		// and border 4 give a 52-wide rect and radius 26, which meets the ring's inner edge.
		if (!borderOverlay) {
			drawableRect.inset(borderWidth, borderWidth);
		}
		drawableRadius = drawableRect.width() / 2f;

		// centre-crop the bitmap into drawableRect
		float scale;
		float dx = 0;
		float dy = 0;
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// Compares aspect ratios by cross-multiplying. A bitmap wider than the rect is scaled to
		// the rect's height and its extra width is cut equally on both sides; otherwise the width
		// is matched. Example: a 200x100 bitmap in a 52x52 rect gives 200*52 > 52*100, scale 0.26,
		// scaled width 52... wait, scale = 52/100 = 0.52, scaled width 104, dx = -26.
		if (bitmapWidth * drawableRect.height() > drawableRect.width() * bitmapHeight) {
			scale = drawableRect.height() / bitmapHeight;
			dx = (drawableRect.width() - bitmapWidth * scale) / 2f;
		} else {
			scale = drawableRect.width() / bitmapWidth;
			dy = (drawableRect.height() - bitmapHeight * scale) / 2f;
		}
		shaderMatrix.setScale(scale, scale);
		// The translation is applied after the scale, so it is in view pixels and moves the
		// cropped image onto the rect's top-left corner.
		shaderMatrix.postTranslate(dx + drawableRect.left, dy + drawableRect.top);
		bitmapPaint.getShader().setLocalMatrix(shaderMatrix);
		invalidate();
	}

	private static Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			// A BitmapDrawable's own bitmap is used as it is, without a copy.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1. A minimum of 2x2 keeps the size passed to
		// createBitmap valid.
		int width = Math.max(drawable.getIntrinsicWidth(), 2);
		int height = Math.max(drawable.getIntrinsicHeight(), 2);
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bm;
	}
}
