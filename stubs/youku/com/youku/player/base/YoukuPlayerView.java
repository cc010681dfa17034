// Stands in for the Youku player SDK's YoukuPlayerView (the SDK is not to be had).
package com.youku.player.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The player's surface in the layout: black, as high as its video (16:9 of its width), with no
 * picture. It keeps the small and full screen layout parameters and hands a player to the manager.
 */
public class YoukuPlayerView extends FrameLayout {
    private ViewGroup.LayoutParams smallParams, fullParams;

    public YoukuPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(MeasureSpec.getSize(widthMeasureSpec) * 9 / 16, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setSmallScreenLayoutParams(ViewGroup.LayoutParams params) {
        smallParams = params;
        setLayoutParams(params);
    }

    public void setFullScreenLayoutParams(ViewGroup.LayoutParams params) {
        fullParams = params;
    }

    void applyLayout(boolean fullScreen) {
        ViewGroup.LayoutParams params = fullScreen ? fullParams : smallParams;
        if (params != null) {
            setLayoutParams(params);
        }
    }

    /**
     * The player is ready at once, so the manager hears of it before this returns.
     */
    public void initialize(YoukuBasePlayerManager manager) {
        manager.playerView = this;
        manager.player = new YoukuPlayer();
        manager.onInitializationSuccess(manager.player);
    }
}
