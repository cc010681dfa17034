/*
 * Runnable that animates a ScaleImageView's display matrix from a start scale and translation to
 * an end one over 200 ms. Each run computes progress from the first run's time, passes it through
 * the view's zoom interpolator, and rebuilds the matrix. It then applies the matrix and reposts
 * itself about every 16 ms until the time is up.
 */
package unnamed;

import com.ralvitra.portal.widget.ScaleImageView;

public class ZoomAnimator implements Runnable {
    final ScaleImageView view;
        private final float endX;
        private final float startX;
        private final float startY;
        private final float endY;
        private final float startScale;
        private final float endScale;
        /**
         * Zero until the first run, which sets it, so timing starts when the animation first
         * executes rather than when it is built.
         */
        private long startTime;

        /**
         * Y values come before X values in the parameter list.
         */
        public ZoomAnimator(ScaleImageView imageView,float startScale,float endScale,float startY,float endY,float startX,float endX) {
            super();
            this.view = imageView;
            this.startScale=startScale;
            this.endScale=endScale;
            this.startX=startX;
            this.endX=endX;
            this.startY=startY;
            this.endY=endY;

        }


        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            if (startTime == 0) startTime = currentTime;
            long deltaTime = currentTime - startTime;
            // animation progress over 200 ms, clamped to [0, 1]
            float progress = (deltaTime + 0.0F) / (200.0F);
            progress = Math.max(0.0F, Math.min(1.0F, progress));
            // The interpolator shapes motion over time, while the clamp keeps its input in [0, 1]
            // even when a late frame overshoots 200 ms.
            float interpolatedRatio = ScaleImageView.getZoomInterpolator(this.view).getInterpolation(progress);
            ScaleImageView.getDisplayMatrix(this.view).reset();
            // Linear blend of start and end values: from scale 1 to 2 with an interpolated ratio
            // of 0.5, the desired scale is 1.5.
            float desiredScale=this.startScale+( this.endScale-this.startScale) * interpolatedRatio;
            float desiredTransY=this.startY+(this.endY-this.startY) * interpolatedRatio;
            float desiredTransX=this.startX+(this.endX-this.startX) * interpolatedRatio;

            // The matrix was reset, so scaling comes first and the translation is then applied in
            // unscaled view pixels.
            ScaleImageView.getDisplayMatrix(this.view).postScale(desiredScale, desiredScale);
            ScaleImageView.getDisplayMatrix(this.view).postTranslate(desiredTransX, desiredTransY);
            this.view.setImageMatrix(ScaleImageView.getDisplayMatrix(this.view));
            // The last frame runs at 200 ms or later with progress 1, so the view ends exactly on
            // the end values before reposting stops.
            if (deltaTime < 200) this.view.postDelayed(this, 16);
        }
    }
