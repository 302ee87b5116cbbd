// The TV's media hardware under Robolectric (a stand-in for the device, not app code): the decoders
// that ExoPlayer finds through MediaCodecList, and the display, which draws frames at its own pace
// and hands a TextureView its surface once the view is drawn in a hardware layer.
package tvhost;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

public final class TvDevice {
    private TvDevice() {
    }

    /**
     * An H.264 and an AAC decoder, each passing its input on as its output frame; and a display
     * whose frames come as its clock reaches them (Robolectric's default draws the next frame at
     * once and moves the clock on, so a running animation makes time race).
     */
    public static void install() {
        addDecoder("tv.decoder.avc", "video/avc");
        addDecoder("tv.decoder.aac", "audio/mp4a-latm");
        ShadowChoreographer.setPaused(true);
    }

    private static void addDecoder(String name, String mime) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format).setIsEncoder(false);
        if (mime.startsWith("video/")) {
            MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
            level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
            level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
            caps.setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level});
            caps.setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(caps.build()).build());
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> out.put(in)));
    }

    /**
     * Robolectric draws no hardware layers, so a TextureView never gets its SurfaceTexture; the
     * display gives one to every shown TextureView of the screen that waits for it.
     */
    public static void attachSurfaces(Activity screen) {
        attachSurfaces(screen.getWindow().getDecorView());
    }

    private static void attachSurfaces(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextureView) {
            TextureView textureView = (TextureView) view;
            if (textureView.getSurfaceTexture() == null && textureView.getSurfaceTextureListener() != null) {
                // Unlike a real display, this never sets the view's own texture, so
                // getSurfaceTexture() stays null and each later call hands the listener a new one;
                // a zero size becomes 1.
                textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false),
                        Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                attachSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
