/*
 * Gives the Gallery a 3D transform for each child as it is drawn. Every constructor enables static
 * transformations, which makes the Gallery ask getChildStaticTransformation for each child. That
 * method picks an angle that grows with the child's distance from the centre, and transformImage
 * builds the matching matrix with the shared Camera.
 */
package com.renlavan.mylib.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A cover-flow Gallery: the centre item faces the viewer, the items beside it are turned about
 * their vertical axis and pushed back, more the farther they are from the centre.
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {

	/** Largest turn of a side item, in degrees. */
	private static final int MAX_ROTATION_ANGLE = 50;
	/** Farthest a side item is pushed back. */
	private static final int MAX_ZOOM = -120;

	private final Camera camera = new Camera();
	private int coveflowCenter;

	public GalleryFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Horizontal centre of the area inside the padding. A child centred here gets no turn.
		coveflowCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
				+ getPaddingLeft();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int childCenter = child.getLeft() + child.getWidth() / 2;
		int childWidth = child.getWidth();
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		int rotationAngle = 0;
		if (childWidth > 0 && childCenter != coveflowCenter) {
			// The angle is the child's offset from the centre, measured in child widths, times 50.
			// A child whose centre is one full width left of centre turns +50; half a width turns
			// +25.
			rotationAngle = (int) ((float) (coveflowCenter - childCenter) / childWidth
					* MAX_ROTATION_ANGLE);
			// Children more than one width away would exceed 50 degrees, so the angle is clamped
			// to plus or minus 50.
			if (Math.abs(rotationAngle) > MAX_ROTATION_ANGLE) {
				rotationAngle = rotationAngle < 0 ? -MAX_ROTATION_ANGLE : MAX_ROTATION_ANGLE;
			}
		}
		transformImage(child, t, rotationAngle);
		return true;
	}

	private void transformImage(View child, Transformation t, int rotationAngle) {
		Matrix matrix = t.getMatrix();
		int width = child.getWidth();
		int height = child.getHeight();
		camera.save();
		// The depth offset scales with the angle's size. 25 degrees gives -120*25/50 = -60, and 50
		// degrees gives the full -120.
		camera.translate(0, 0, MAX_ZOOM * Math.abs(rotationAngle) / (float) MAX_ROTATION_ANGLE);
		camera.rotateY(rotationAngle);
		camera.getMatrix(matrix);
		// The camera turns about the origin. The child's centre is moved to the origin first and
		// moved back afterwards, so the child turns about its own centre.
		matrix.preTranslate(-width / 2f, -height / 2f);
		matrix.postTranslate(width / 2f, height / 2f);
		// restore undoes this child's translate and rotate, so the shared camera starts clean for
		// the next child.
		camera.restore();
	}
}
