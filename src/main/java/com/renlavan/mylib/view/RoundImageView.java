/*
 * Paints the drawable, on every draw, as a circle inside the padded area, with up to two
 * concentric rings outside it. onDraw converts the drawable to a bitmap and draws the outside
 * ring, then the inside ring. It shrinks the radius by one thickness after each ring it draws. It
 * then fills what remains with a BitmapShader scaled to cover that circle. Only the paints and the
 * matrix are kept between draws.
 */
package com.renlavan.mylib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renlavan.book.share.R;

/**
 * A round head picture: the image is centre-cropped into a circle, framed by up to two rings of
 * border_thickness each (styleable roundedimageview): border_outside_color outermost, then
 * border_inside_color. A ring whose colour is not given is left out.
 */
public class RoundImageView extends ImageView {

	private int borderThickness = 0;
	/**
	 * A colour of 0, which is also the value when the attribute is unset, leaves that ring out.
	 */
	private int insideColor = 0;
	private int outsideColor = 0;
	private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	/**
	 * This constructor reads no attributes, so the thickness stays 0 and no ring is drawn.
	 */
	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview,
				defStyle, 0);
		borderThickness = a.getDimensionPixelSize(
				R.styleable.roundedimageview_border_thickness, 0);
		insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Before the view has a size, or when padding takes the whole size, nothing is drawn.
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable);
		if (bitmap == null) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		float radius = Math.min(width, height) / 2f;

		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(borderThickness);
		if (borderThickness > 0 && outsideColor != 0) {
			ringPaint.setColor(outsideColor);
			// A stroke is centred on its path, so drawing it half a thickness in keeps the ring
			// inside the radius. Example: radius 50 and thickness 4 put the outside ring at 48,
			// covering 46 to 50. The inside ring goes at 44, covering 42 to 46, and the picture
			// gets radius 42.
			canvas.drawCircle(cx, cy, radius - borderThickness / 2f, ringPaint);
			radius -= borderThickness;
		}
		if (borderThickness > 0 && insideColor != 0) {
			ringPaint.setColor(insideColor);
			canvas.drawCircle(cx, cy, radius - borderThickness / 2f, ringPaint);
			radius -= borderThickness;
		}
		// Rings as thick as the available radius leave no room for the picture.
		if (radius <= 0) {
			return;
		}

		// scale the bitmap so that it covers the circle, centred on it
		float side = radius * 2;
		// Taking the larger scale makes the shorter side fill the diameter, so the picture covers
		// the circle and the longer side overflows. Example: diameter 84 with a 200x100 bitmap
		// gives scale 0.84 and a 168x84 image.
		float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
		matrix.setScale(scale, scale);
		// Shifts the scaled bitmap so that its centre lands on cx, cy, which cuts the overflow
		// equally from both sides.
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f,
				cy - bitmap.getHeight() * scale / 2f);
		// The shader is rebuilt on every draw from the current drawable's bitmap.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		imagePaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, imagePaint);
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Drawables with no intrinsic size get a 2x2 bitmap, which keeps the size passed to
		// createBitmap valid.
		if (w <= 0 || h <= 0) {
			w = 2;
			h = 2;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
