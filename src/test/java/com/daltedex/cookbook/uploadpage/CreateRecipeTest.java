/*
 * Publishes recipes through the form's RecyclerView and then asks the server, through Api, what it
 * stored. Every helper (click, type, text, chip, publish, pick) goes through row(), which scrolls
 * first, because a row's view holder only exists while it is laid out. Pictures reach the form in
 * two ways: takePhoto answers the camera intent by writing into the URI the form passed, and pick
 * answers the album intent with a new file registered in the media provider. setUp starts the
 * server, sets up storage and installs that provider before any screen opens, in that order. Row
 * positions follow the form: 0 is the header, then the materials, their controls, the steps, their
 * controls and one row per category level, with publish second from the end.
 */
package com.daltedex.cookbook.uploadpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.cookbook.uploadpage.view.AddRecipesVideoActivity;
import com.daltedex.cookbook.uploadpage.view.CreateRecipesDetailActivity;
import com.daltedex.cookbook.uploadpage.view.CreateRecipesTitleActivity;
import com.daltedex.cookbook.uploadpage.view.PublishSuccessfullyActivity;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_cookbook.R;
import com.daltedex.testsupport.StubServer;
import com.daltedex.testsupport.Ui;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Publishing a recipe: title, the form (cover, description, materials, steps, category), publish.
 * The form is taller than the screen, so rows are scrolled to as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateRecipeTest {
    /**
     * Installed fresh per test; pick registers each picked file here so the album result's URI
     * resolves.
     */
    private MediaStoreProvider mMedia;
    /**
     * Counts pictures picked in this test, giving names IMG_1.jpg, IMG_2.jpg and so on, and the
     * matching id passed to addImage; JUnit makes a new instance per test, so it starts at 0 each
     * time.
     */
    private int mPictures;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Must run before any screen opens, so photo and album paths lie under one external
        // directory and FileProvider does not reuse roots cached by an earlier test.
        Flow.deviceStorage();
        mMedia = MediaStoreProvider.install();
    }

    @Test
    public void publishesRecipeThatServerThenLists() throws Exception {
        AddRecipesVideoActivity add = Flow.openAdd();
        // Granted before the form is reached, since the cover tap below expects the camera intent
        // to start straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        add.findViewById(R.id.recipes_choosen).performClick();
        CreateRecipesTitleActivity title = Flow.follow(add, CreateRecipesTitleActivity.class);
        View next = title.findViewById(R.id.next_step);
        // Next is not clickable until the title field has text.
        assertFalse(next.isClickable());
        ((EditText) title.findViewById(R.id.add_recipes_title)).setText("番茄炒蛋");
        assertTrue(next.isClickable());
        next.performClick();

        CreateRecipesDetailActivity form = Flow.follow(title, CreateRecipesDetailActivity.class);
        RecyclerView rv = form.findViewById(R.id.recipes_detail_container);
        // Row 0 shows the title handed over from the title screen.
        assertEquals("番茄炒蛋", ((TextView) row(rv, 0).findViewById(R.id.recipes_name)).getText().toString());
        click(rv, 0, R.id.recipes_cover);
        // The cover dialog's positive button leads to the camera; pick() takes the negative button
        // to reach the album.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveBtn).performClick();
        File cover = takePhoto(form, 400, 300);
        type(rv, 0, R.id.recipes_name_hint, "酸甜开胃的家常菜");
        type(rv, 1, R.id.material_name, "鸡蛋");
        type(rv, 1, R.id.material_volumn, "3个");
        type(rv, 3, R.id.step_desc, "鸡蛋打散炒熟");
        File stepPicture = pick(form, rv, 3, R.id.step_pic, 200, 100);
        // 家常 > 家常菜 > 肉类 > 鸡肉 (cat 1013)
        chip(rv, 5, "家常").performClick();
        chip(rv, 6, "家常菜").performClick();
        chip(rv, 7, "肉类").performClick();
        chip(rv, 8, "鸡肉").performClick();
        // Publish sits in the second-to-last row, so its position comes from the item count, which
        // grows with materials, steps and category levels.
        click(rv, rv.getAdapter().getItemCount() - 2, R.id.bottom_recipe_upload);

        // Publishing is asynchronous; the toast and the next intent are checked only after the
        // form finishes.
        Ui.waitUntil(form::isFinishing);
        assertEquals("传送菜谱成功", ShadowToast.getTextOfLatestToast());
        Intent success = shadowOf(form).getNextStartedActivity();
        assertEquals(PublishSuccessfullyActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(2, success.getIntExtra("childIndex", 0));

        // The first entry of the signed-in user's list (target_user_id 0, query_type 3) is the
        // recipe just published; its id drives the later lookups.
        JsonObject mine = first(Api.get("get_user_data", "target_user_id=0&query_type=3&page_num=1"), "data_list");
        assertEquals("番茄炒蛋", mine.get("title").getAsString());
        int id = mine.get("id").getAsInt();
        JsonObject recipe = Api.get("get_recipe", "recipe_id=" + id).getAsJsonObject("recipe");
        assertEquals(1013, recipe.get("cat_id").getAsInt());
        assertEquals("酸甜开胃的家常菜", recipe.get("recipe_desc").getAsString());
        assertEquals("[{\"name\":\"鸡蛋\",\"unit\":\"3个\"}]", recipe.get("materials").toString());
        // Compares the byte count the server serves at the cover URL with the local file's length;
        // -1 would mean the server has no file there.
        assertEquals(cover.length(), Api.size(recipe.get("cover").getAsString()));
        JsonObject step = first(recipe, "steps");
        assertEquals(1, step.get("step").getAsInt());
        assertEquals("鸡蛋打散炒熟", step.get("desc").getAsString());
        assertEquals(stepPicture.length(), Api.size(step.get("img").getAsString()));
        // The new recipe is first both in a title search and in the list for target_user_id 10001.
        assertEquals(id, first(Api.get("get_recipe_list", "query=" + java.net.URLEncoder.encode("番茄炒蛋", "UTF-8") + "&page_num=1"), "recipe_list").get("id").getAsInt());
        assertEquals(id, first(Api.get("get_recipe_list", "target_user_id=10001&page_num=1"), "recipe_list").get("id").getAsInt());
    }

    /**
     * Publish checks cover, description, materials, steps (text and picture), category in turn; a
     * publish that fails (a picture's upload, or the recipe's post) says so and can be tried again.
     */
    @Test
    public void refusesEachMissingFieldInTurnThenSendsEachEntryOnce() throws Exception {
        // Starts from a form whose title is already set and whose first category row has loaded.
        CreateRecipesDetailActivity form = openForm();
        RecyclerView rv = form.findViewById(R.id.recipes_detail_container);
        // Each publish returns only its own toast, so this sequence proves the order in which
        // fields are checked.
        assertEquals("请上传封面图片", publish(rv));
        pick(form, rv, 0, R.id.recipes_cover, 300, 200);
        assertEquals("请给菜谱填写适合的描述", publish(rv));
        type(rv, 0, R.id.recipes_name_hint, "简单");
        assertEquals("请填写正确的用料", publish(rv));
        type(rv, 1, R.id.material_volumn, "少许");
        type(rv, 1, R.id.material_name, "盐");
        assertEquals("请填写正确的菜谱步骤", publish(rv));
        type(rv, 3, R.id.step_desc, "撒盐");
        // A step with a description but no picture still gets the steps message.
        assertEquals("请填写正确的菜谱步骤", publish(rv));
        pick(form, rv, 3, R.id.step_pic, 100, 100);
        assertEquals("请在分类中选择合适的选项", publish(rv));
        chip(rv, 5, "烘焙甜点").performClick();
        chip(rv, 6, "蛋糕").performClick();
        String server = NetHandler.getBaseUrl();
        // Picture uploads now fail; the wait also requires UploadVideoDialog to be gone, so the
        // form is idle again before the retry.
        NetHandler.setBaseUrl("http://127.0.0.1:9/");
        publish(rv);
        Ui.waitUntil(() -> "哎呀！上传失败了".equals(ShadowToast.getTextOfLatestToast())
                && form.getSupportFragmentManager().findFragmentByTag("UploadVideoDialog") == null);
        NetHandler.setBaseUrl(server);
        // The server is back but nobody is signed in, so this attempt fails later and the form
        // stays open.
        AccountUtil.logout(form, false);
        publish(rv);
        Ui.waitUntil(() -> "哎呀！上传失败了".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        // After signing in again the third publish succeeds; the checks below show that the
        // earlier failures left no extra materials or steps.
        Ui.signIn();
        publish(rv);
        Ui.waitUntil(form::isFinishing);

        JsonObject recipe = Api.get("get_recipe", "recipe_id=25").getAsJsonObject("recipe");
        // The two chosen chips give category 201.
        assertEquals(201, recipe.get("cat_id").getAsInt());
        assertEquals("[{\"name\":\"盐\",\"unit\":\"少许\"}]", recipe.get("materials").toString());
        assertEquals(1, recipe.getAsJsonArray("steps").size());
    }

    /**
     * At least one material and one step stay; a removed row takes its entry with it and the rows
     * below move up; a step without a description, or without a picture, is not sent.
     */
    @Test
    public void addsAndRemovesMaterialsAndSteps() throws Exception {
        CreateRecipesDetailActivity form = openForm();
        RecyclerView rv = form.findViewById(R.id.recipes_detail_container);
        // With editing on, removing the only material is refused with a toast and the row stays.
        click(rv, 2, R.id.edit_material);
        click(rv, 1, R.id.cb_remove);
        assertEquals("最少需要一种食材", ShadowToast.getTextOfLatestToast());
        type(rv, 1, R.id.material_name, "鸡蛋");
        // Adds a second material at row 2, which pushes the material controls to row 3.
        click(rv, 2, R.id.add_material);
        type(rv, 2, R.id.material_name, "番茄");
        type(rv, 2, R.id.material_volumn, "2个");
        // Removing the first material moves the second one up to row 1.
        click(rv, 1, R.id.cb_remove);
        assertEquals("番茄", text(rv, 1, R.id.material_name));

        // With one material again, the step sits at row 3 and its controls at row 4.
        click(rv, 4, R.id.edit_step);
        click(rv, 3, R.id.cb_remove);
        assertEquals("最少需要一个步骤", ShadowToast.getTextOfLatestToast());
        // Each click adds a step, ending with steps at rows 3 to 6; the category rows then start
        // at 7, as used below.
        click(rv, 4, R.id.hint_step);
        click(rv, 5, R.id.hint_step);
        click(rv, 6, R.id.hint_step);
        type(rv, 6, R.id.step_desc, "第四步");
        type(rv, 3, R.id.step_desc, "第一步");
        pick(form, rv, 3, R.id.step_pic, 100, 50);
        type(rv, 4, R.id.step_desc, "第二步");
        File second = pick(form, rv, 4, R.id.step_pic, 300, 150);
        pick(form, rv, 5, R.id.step_pic, 50, 50);
        // Removing the first step moves the rest up and renumbers them, so the old second step is
        // now step 1 at row 3.
        click(rv, 3, R.id.cb_remove);
        assertEquals("第二步", text(rv, 3, R.id.step_desc));
        assertEquals("步骤1", text(rv, 3, R.id.step_num));

        // What is left: the old second step has text and a picture, the third only a picture, the
        // fourth only text; only the first of these is sent.
        pick(form, rv, 0, R.id.recipes_cover, 300, 200);
        type(rv, 0, R.id.recipes_name_hint, "简单");
        chip(rv, 7, "菜系").performClick();
        chip(rv, 8, "川菜").performClick();
        publish(rv);
        Ui.waitUntil(form::isFinishing);

        JsonObject recipe = Api.get("get_recipe", "recipe_id=25").getAsJsonObject("recipe");
        assertEquals("[{\"name\":\"番茄\",\"unit\":\"2个\"}]", recipe.get("materials").toString());
        JsonArray steps = recipe.getAsJsonArray("steps");
        assertEquals(1, steps.size());
        JsonObject step = steps.get(0).getAsJsonObject();
        assertEquals("第二步", step.get("desc").getAsString());
        assertEquals(1, step.get("step").getAsInt());
        assertEquals(second.length(), Api.size(step.get("img").getAsString()));
    }

    /** The form as the title screen opens it, signed in and with the pictures readable. */
    private static CreateRecipesDetailActivity openForm() {
        Ui.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateRecipesDetailActivity.class)
                .putExtra("recipeName", "盐焗鸡");
        CreateRecipesDetailActivity form = Robolectric.buildActivity(CreateRecipesDetailActivity.class, intent).setup().get();
        // The form is built directly with recipeName, as the title screen does; the wait lasts
        // until the server's first category level has chips, so chip() can find them.
        Ui.waitUntil(() -> ((ViewGroup) row(form.findViewById(R.id.recipes_detail_container), 5)
                .findViewById(R.id.container_classification_choose)).getChildCount() > 0);
        return form;
    }

    /** Scrolls the form to the row and returns it. */
    private static View row(RecyclerView rv, int position) {
        ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // Lets the scroll and layout run; findViewHolderForAdapterPosition gives null for a row
        // that is not laid out, and the next line would then throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(RecyclerView rv, int position, int id) {
        row(rv, position).findViewById(id).performClick();
    }

    private static void type(RecyclerView rv, int position, int id, String text) {
        ((EditText) row(rv, position).findViewById(id)).setText(text);
    }

    private static String text(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }

    private static View chip(RecyclerView rv, int position, String text) {
        ViewGroup chips = row(rv, position).findViewById(R.id.container_classification_choose);
        for (int i = 0; i < chips.getChildCount(); i++) {
            // Gives the first child whose text matches; contentEquals compares against the
            // CharSequence without converting it to a String.
            if (text.contentEquals(((TextView) chips.getChildAt(i)).getText())) {
                return chips.getChildAt(i);
            }
        }
        // A missing chip fails the test with its name rather than with a cast or null error.
        throw new AssertionError("no chip " + text);
    }

    /** Taps publish and returns the toast it shows. */
    private static String publish(RecyclerView rv) {
        // Cleared first, so a tap that shows no toast returns null instead of an earlier toast.
        ShadowToast.reset();
        click(rv, rv.getAdapter().getItemCount() - 2, R.id.bottom_recipe_upload);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The camera app the form started writes a w x h photo where it was asked to, and returns. */
    private static File takePhoto(Activity form, int w, int h) throws Exception {
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (OutputStream os = new FileOutputStream(form.getContentResolver()
                .openFileDescriptor(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "w").getFileDescriptor())) {
            Flow.writeJpeg(os, w, h);
        }
        // The result carries no data, so the form must read the photo from the URI it supplied.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        File[] photos = form.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).listFiles();
        // Takes the last entry listFiles gives in the app's Pictures folder as the stored photo.
        return photos[photos.length - 1];
    }

    /** Taps the picture (cover or step) and picks a new w x h picture of the media store in the album. */
    private File pick(Activity form, RecyclerView rv, int position, int id, int w, int h) throws Exception {
        click(rv, position, id);
        // The negative button chooses the album, which the next line checks as an ACTION_PICK
        // intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeBtn).performClick();
        Intent album = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        mPictures++;
        File picture = Flow.picture("IMG_" + mPictures + ".jpg", w, h);
        // The result's data is the content URI that the media provider gives for this file, keyed
        // by the same count.
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(mMedia.addImage(mPictures, picture.getPath())));
        return picture;
    }

    private static JsonObject first(JsonObject result, String list) {
        // Gives the list's first element; an empty list throws, which fails the test.
        return result.getAsJsonArray(list).get(0).getAsJsonObject();
    }
}
