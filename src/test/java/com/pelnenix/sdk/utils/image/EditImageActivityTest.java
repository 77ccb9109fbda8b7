package com.pelnenix.sdk.utils.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.foundations.PelnenixActivity_MembersInjector;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.repository.AsyncFutureHelper;
import com.pelnenix.sdk.repository.FutureRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import dagger.internal.MembersInjectors;
import de.greenrobot.event.EventBus;
import javax.inject.Provider;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {

    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();
    private final Uri output = Uri.parse("content://com.pelnenix.test/out.png");
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();

    /** Only the base activity's members that onCreate uses: the futures helper and the event bus. */
    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(output, written);
        final EventBus bus = new EventBus();
        PelnenixApplication.setSDKInjector((SDKInjector) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{SDKInjector.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        PelnenixActivity_MembersInjector.create(MembersInjectors.<AppCompatActivity>noOp(),
                                provider(new AsyncFutureHelper(new FutureRepository(bus))), provider(null),
                                provider(null), provider(bus), provider(null))
                                .injectMembers((EditImageActivity) args[0]);
                        return null;
                    }
                }));
    }

    @After
    public void tearDown() {
        PelnenixApplication.setSDKInjector(null);
    }

    private static <T> Provider<T> provider(final T value) {
        return new Provider<T>() {
            @Override
            public T get() {
                return value;
            }
        };
    }

    private EditImageActivity open(File input, int maxWidth) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .putExtra(EditImageActivity.EXTRA_INPUT_IMAGE_URI, Uri.fromFile(input))
                .putExtra(EditImageActivity.EXTRA_OUTPUT_IMAGE_URI, output)
                .putExtra(EditImageActivity.EXTRA_MAX_WIDTH, maxWidth);
        return Robolectric.buildActivity(EditImageActivity.class, intent).create().get();
    }

    private File writeImage(int width, int height) throws Exception {
        File input = new File(dir, "in.png");
        FileOutputStream out = new FileOutputStream(input);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return input;
    }

    @Test
    public void doneWritesTheRotatedScaledImageAndCancelReturnsCanceled() throws Exception {
        EditImageActivity activity = open(writeImage(40, 20), 10);
        activity.findViewById(R.id.btn_rotate_right).performClick();
        activity.findViewById(R.id.btn_done).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap saved = BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size());
        assertEquals(10, saved.getWidth());
        assertEquals(20, saved.getHeight());

        activity = open(writeImage(40, 20), 0);
        activity.findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void unreadableInputReturns3() {
        EditImageActivity activity = open(new File(dir, "missing.png"), 0);
        activity.findViewById(R.id.btn_done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(3, shadowOf(activity).getResultCode());
    }
}
