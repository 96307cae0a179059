package com.nordavan.pp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosShotTmp {
    void shot(View decor, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/photos-shot/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        ApiServer api = TestSupport.startApi();
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.nav_photo).performClick();
        TestSupport.waitFor(() -> home.findViewById(R.id.list_gallery) != null && ((ListView) home.findViewById(R.id.list_gallery)).getChildCount() > 0);
        long end = System.currentTimeMillis() + 3000; TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        shot(home.getWindow().getDecorView(), "photos");
        home.findViewById(R.id.nav_tour).performClick();
        TestSupport.waitFor(() -> home.findViewById(R.id.list_tour) != null && ((ListView) home.findViewById(R.id.list_tour)).getChildCount() > 0);
        long end2 = System.currentTimeMillis() + 3000; TestSupport.waitFor(() -> System.currentTimeMillis() > end2);
        shot(home.getWindow().getDecorView(), "tours");
        home.findViewById(R.id.tour_image).performClick();
        long end3 = System.currentTimeMillis() + 3000; TestSupport.waitFor(() -> System.currentTimeMillis() > end3);
        shot(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "travel");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.load_fragment, new Fragment_Tourmap()).commitNow();
        long end4 = System.currentTimeMillis() + 2000; TestSupport.waitFor(() -> System.currentTimeMillis() > end4);
        shot(home.getWindow().getDecorView(), "tourmap");
        api.stop();
    }
}
