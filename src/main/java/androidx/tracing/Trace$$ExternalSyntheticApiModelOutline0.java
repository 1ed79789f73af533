/*
 * Each static helper forwards one call to an Android platform method on an object passed in, or
 * constructs a platform object, and returns the result unchanged. Helpers keep no state and do not
 * depend on each other, so they can be called in any order.
 */
package androidx.tracing;

import android.app.NotificationChannel;
import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.loader.ResourcesLoader;
import android.graphics.drawable.Drawable;
import android.hardware.lights.LightState;
import android.hardware.lights.LightsRequest;
import android.util.AttributeSet;

import androidx.viewpager2.widget.ViewPager2;

import com.freshchat.consumer.sdk.activity.ConversationDetailActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.button.MaterialButton;

/**
 * Most helpers share the name m and differ only in parameter types, so the arguments a caller
 * passes decide which one runs; changing a parameter list can send a call to another overload or
 * stop it compiling.
 */
public final /* synthetic */ class Trace$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ void m(ViewPager2 viewPager2, Context context, int[] styleable, AttributeSet attrs, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        // The styleable array, attribute set and resolved TypedArray are handed to the view
        // exactly as received, along with both default style values.
        viewPager2.saveAttributeDataForStyleable(context, styleable, attrs, typedArray, defStyleAttr, defStyleRes);
    }

    public static /* synthetic */ NotificationChannel m(String id, CharSequence name, int importance) {
        // The new channel only takes effect once it is passed to a NotificationManager.
        return new NotificationChannel(id, name, importance);
    }

    public static /* synthetic */ void m_4() {
    }

    public static /* synthetic */ void m$2() {
    }

    public static /* synthetic */ ResourcesLoader m() {
        // The new loader is empty and changes nothing until providers are added and it is attached
        // to a Resources object.
        return new ResourcesLoader();
    }

    /**
     * The result arrives through the activity's permission callback with the same request code.
     */
    public static /* synthetic */ void m(ConversationDetailActivity conversationDetailActivity, String[] permissions, int requestCode) {
        conversationDetailActivity.requestPermissions(permissions, requestCode);
    }

    public static /* synthetic */ Drawable m(AppBarLayout appBarLayout) {
        return appBarLayout.getForeground();
    }

    public static /* synthetic */ void m(AppBarLayout appBarLayout, boolean isCluster) {
        appBarLayout.setKeyboardNavigationCluster(isCluster);
    }

    public static /* synthetic */ void m(BottomAppBar bottomAppBar, int color) {
        // The color is a packed ARGB int.
        bottomAppBar.setOutlineAmbientShadowColor(color);
    }

    public static /* synthetic */ void m$1(BottomAppBar bottomAppBar, int color) {
        // This is the spot-shadow counterpart of the ambient-shadow overload taking the same
        // argument types.
        bottomAppBar.setOutlineSpotShadowColor(color);
    }

    public static /* synthetic */ void m$3() {
    }

    public static /* synthetic */ void m$1() {
    }

    public static /* synthetic */ void m(MaterialButton materialButton, CharSequence stateDescription) {
        materialButton.setStateDescription(stateDescription);
    }

    public static /* synthetic */ LightState.Builder m_2() {
        // Each call returns a fresh builder, and the caller must finish it with build().
        return new LightState.Builder();
    }

    public static /* synthetic */ LightsRequest.Builder m_3() {
        return new LightsRequest.Builder();
    }

    public static /* synthetic */ boolean m(ConversationDetailActivity conversationDetailActivity, String permission) {
        // The answer comes straight from the activity.
        return conversationDetailActivity.shouldShowRequestPermissionRationale(permission);
    }
}
