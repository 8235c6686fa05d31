/*
 * Turns a Gallery into a cover-flow strip. Each child is turned about its vertical axis in
 * proportion to its distance from the centre, up to 60 degrees, shifted in depth and faded off
 * centre, and the selected child is drawn over its neighbours. Flings run at half horizontal
 * speed. Touches are refused while the parent PullView's mainView shows its add dialog or has
 * touched_i at zero or above.
 */
package com.lantatix.launcher.mediacenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.lantatix.launcher.LauncherAt;

import hz.dodo.Logger;

public class MirrorView extends Gallery {

	private Camera mCamera = new Camera();
	private final int mMaxRotationAngle = 60;
	private final int mMaxZoom = -120;
	private int mCoverflowCenter = 0;

	public MirrorView(Context ctx) {
		super(ctx);
	}

	@SuppressLint("NewApi")
	public MirrorView(LauncherAt context) {
		super(context);
		if (Build.VERSION.SDK_INT >= 11) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		this.setStaticTransformationsEnabled(true);
		this.setChildrenDrawingOrderEnabled(true);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return super.onFling(e1, e2, velocityX / 2.0f, velocityY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!((PullView) this.getParent()).mainView.showAddDialog && ((PullView) this.getParent()).mainView.touched_i < 0)
			return super.onTouchEvent(event);
		else
			return false;
	}

	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean bool = false;
		try {
			// Above API 15 each child gets one TransformationAnimation, which feeds
			// getChildStaticTransformation into every animation frame.
			if (Build.VERSION.SDK_INT > 15) {
				if (child.getAnimation() == null) {
					TransformationAnimation ta = new TransformationAnimation(child);
					child.setAnimation(ta);
				}
			}
			bool = super.drawChild(canvas, child, drawingTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bool;
	}

	protected int getChildDrawingOrder(int childCount, int i) {
		// v is the selected child's index among visible ones; later children draw in reverse so it
		// comes last: childCount 5, v 2 and i = 0..4 give 0, 1, 4, 3, 2.
		int v = getSelectedItemPosition() - this.getFirstVisiblePosition();
		if (v < 0)
			return i;
		if (i < v)
			return i;
		return childCount - 1 - i + v;
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mCoverflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	protected float calculateOffsetOfCenter(View view) {
		final int pCenter = getCenterOfCoverflow();
		final int cCenter = getCenterOfView(view);
		// Centre 400 and child centre 600 give 0.5, so that child is drawn at alpha 0.5.
		final float offset = (cCenter - pCenter) / (pCenter * 1.0f);

		return Math.max(Math.min(offset, 1.0f), -1.0f);
	}

	protected boolean getChildStaticTransformation(View child, Transformation t) {
		super.getChildStaticTransformation(child, t);
		final int childCenter = getCenterOfView(child);
		final int childWidth = child.getWidth();
		int rotationAngle = 0;
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		// A child exactly at the cached centre gets no turn and keeps the alpha of 1 that clear()
		// set.
		if (childCenter == mCoverflowCenter) {
			transformImageBitmap(child, t, 0);
		} else {
			// Centre 400, child centre 600 and width 200 give -200 / 200 * 60 = -60; children left
			// of centre turn the other way.
			rotationAngle = (int) (((float) (mCoverflowCenter - childCenter) / childWidth) * mMaxRotationAngle);
			t.setAlpha(1.0f - Math.abs(calculateOffsetOfCenter(child)));
			if (Math.abs(rotationAngle) > mMaxRotationAngle) {
				rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle : mMaxRotationAngle;
			}
			transformImageBitmap(child, t, rotationAngle);
		}
		return true;
	}

	private int getCenterOfCoverflow() {
		return ((getWidth() - getPaddingLeft() - getPaddingRight()) >> 1) + getPaddingLeft();
	}

	private void transformImageBitmap(View child, Transformation t, int rotationAngle) {
		mCamera.save();
		final Matrix imageMatrix = t.getMatrix();
		final int imageHeight = child.getHeight();
		final int imageWidth = child.getWidth();
		final int rotation = Math.abs(rotationAngle);

		// Depth shifts add up: -120 always, plus -120 + 1.5 * angle below the cap, so 0 degrees
		// gives -240, 40 gives -180 and 60 only -120.
		mCamera.translate(0.0f, 0.0f, mMaxZoom);
		if (rotation < mMaxRotationAngle) {
			float zoomAmount = (mMaxZoom + (rotation * 1.5f));
			mCamera.translate(0.0f, 0.0f, zoomAmount);
		}

		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(imageMatrix);
		// These translations put the pivot at the child's centre, so it turns about its middle
		// rather than its top-left corner.
		imageMatrix.postTranslate(imageWidth / 2, imageHeight / 2);
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		mCamera.restore();
	}

	final class TransformationAnimation extends Animation {

		View v;

		TransformationAnimation(View _v) {
			this.v = _v;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			MirrorView.this.getChildStaticTransformation(v, t);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bHandled = false;
		Logger.i("MirrorView onKeyDown()");
		// Back is consumed here and never reaches Gallery's own handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getSelectedItemId();
			bHandled = true;
		} else {
			Logger.i("MirrorView super.onKeyDown()");
			bHandled = super.onKeyDown(keyCode, event);
		}
		return bHandled;
	}
}
