/*
 * Drives the profile screens of a provider account end to end under Robolectric and checks what
 * each screen writes to the stub server's `store`. Before each test, a provider holding skill 101
 * is registered and logged in, with camera and storage granted. Picture steps go through
 * `pickPicture`, which plays the picker activity by hand and feeds its result back to the calling
 * screen. `upload` then maps a saved URL back to the bytes the store received, so tests can
 * compare exact contents. The last test checks that each screen refuses empty input with a toast
 * and leaves the store as registration made it.
 */
package com.example.dell.nongdidi.common;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.example.dell.nongdidi.AppTestCase;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.common.activity.CaseListActivity;
import com.example.dell.nongdidi.common.activity.EditIntroActivity;
import com.example.dell.nongdidi.common.activity.ModifyUserInfoActivity;
import com.example.dell.nongdidi.common.activity.NewCaseActivity;
import com.example.dell.nongdidi.common.activity.PersonalSkillActivity;
import com.example.dell.nongdidi.common.activity.RecognizeActivity;
import com.example.dell.nongdidi.common.activity.TakePictureActivity;
import com.example.dell.nongdidi.merchant.activity.CertificationActivity;
import com.example.dell.nongdidi.util.ShareUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.Store;

import static com.example.dell.nongdidi.common.GoodsJobsTest.answerDialog;
import static com.example.dell.nongdidi.common.GoodsJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile (name, avatar, intro, skills), cases, qualification and real-name uploads. */
public class ProfileJobsTest extends AppTestCase {
    /**
     * Id returned by `register`; every assert on stored data looks the user up by it.
     */
    private String me;

    @Before
    public void provider() throws Exception {
        // The third argument is the held skill. The skill test relies on 101 being held and
        // sitting at row 0, and the empty-input test relies on it being the only one.
        me = register("13900000001", "1", "101");
        login("13900000001");
        // With both permissions already granted, the picture controls open the picker directly.
        // The qualification test revokes camera on purpose to see the permission request instead.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The screen opened TakePictureActivity: pick a gallery file there, hand its result back. */
    private void pickPicture(Activity screen, byte... bytes) throws Exception {
        // `nextStarted` takes the screen's next started intent, so the caller must have just
        // tapped the control that opens the picker.
        Intent toPicker = nextStarted(screen);
        assertEquals(TakePictureActivity.class.getName(), toPicker.getComponent().getClassName());
        Activity picker = start(TakePictureActivity.class, toPicker);
        // Tapping pick-photo makes the picker start its own gallery request, which the next
        // started intent of `picker` returns.
        click(picker, R.id.tv_pick_photo);
        // A temp file holding exactly the given bytes lets `upload` later prove that this file,
        // and not some other, reached the server.
        File f = File.createTempFile("pic", ".jpg");
        Files.write(f.toPath(), bytes);
        // Answers the gallery request with RESULT_OK and the file URI, after which the picker sets
        // its own result code and intent.
        shadowOf(picker).receiveResult(nextStarted(picker), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // Relays the picker's result to the screen against `toPicker`, so the request code the
        // screen used to launch the picker is the one it gets back.
        shadowOf(screen).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private byte[] upload(String url) {
        // Uploads are keyed by the last path segment of the URL. For example, `.../abc.jpg` looks
        // up `abc.jpg`. An unknown URL makes `get` return null, and `.data` then throws, failing
        // the test.
        return store.uploads.get(url.substring(url.lastIndexOf('/') + 1)).data;
    }

    @Test
    public void profileNameAvatarIntroAndSkills() throws Exception {
        ModifyUserInfoActivity profile = start(ModifyUserInfoActivity.class);
        assertEquals("用户0001", text(profile, R.id.et_nickname));

        click(profile, R.id.tv_personal_intro);
        EditIntroActivity intro = start(EditIntroActivity.class, nextStarted(profile));
        // Surrounding spaces are typed on purpose: the stored intro must come back trimmed.
        type(intro, R.id.et_intro_content, "  十年飞防经验  ");
        click(intro, R.id.btn_submit);
        waitFor(intro::isFinishing);
        assertEquals("十年飞防经验", store.user(me).intro);

        click(profile, R.id.tv_skill);
        PersonalSkillActivity skills = start(PersonalSkillActivity.class, nextStarted(profile));
        RecyclerView list = (RecyclerView) skills.findViewById(R.id.rv_personal_skill);
        // The skill list fills asynchronously. Waiting for more than one row ensures row 1 exists
        // before it is tapped.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        assertTrue(row(list, 0).findViewById(R.id.iv_type_child_check).isSelected());   // 101, held
        // Adds 102 to the held 101. The assert below compares as lists, so stored order matters:
        // 101 then 102.
        row(list, 1).performClick();                                                        // 102
        click(skills, R.id.btn_save);
        waitFor(skills::isFinishing);
        assertEquals(Arrays.asList("101", "102"), Arrays.asList(store.user(me).skills.toArray()));

        // The avatar tap opens the picker. The picked picture and the new nickname are only saved
        // together when the title bar's right button is pressed.
        click(profile, R.id.iv_portriant);
        pickPicture(profile, (byte) 7, (byte) 8);
        type(profile, R.id.et_nickname, "李飞手");
        click(profile, R.id.tv_right);
        waitFor(profile::isFinishing);
        Store.User u = store.user(me);
        assertEquals("李飞手", u.username);
        // The saved avatar URL must also be cached in shared preferences under `user_heading`.
        assertEquals(u.avatar, ShareUtils.getSharePreStr(context, "user_heading"));
        assertTrue(Arrays.equals(new byte[]{7, 8}, upload(u.avatar)));
    }

    @Test
    public void casesAreListedAddedAndDeleted() throws Exception {
        // Built with a controller instead of `start` so the test can later pause and resume the
        // list screen to make it show the new case.
        ActivityController<CaseListActivity> c = Robolectric.buildActivity(CaseListActivity.class).setup();
        CaseListActivity cases = c.get();
        click(cases, R.id.tv_right);
        NewCaseActivity add = start(NewCaseActivity.class, nextStarted(cases));
        // Row 0 of the new case's picture grid opens the picker that `pickPicture` then consumes.
        row((RecyclerView) add.findViewById(R.id.rv_new_case), 0).performClick();
        pickPicture(add, (byte) 1);
        type(add, R.id.et_case_title, "小麦飞防");
        type(add, R.id.et_case_solve, "无人机统一喷药");
        type(add, R.id.et_case_price, "300");
        click(add, R.id.btn_save);
        waitFor(add::isFinishing);
        // `store.cases` was empty before this save, so its first value is the case just created.
        Store.Case saved = store.cases.values().iterator().next();
        assertEquals(me + " 小麦飞防 无人机统一喷药 300", saved.userid + " " + saved.title + " " + saved.content + " " + saved.price);
        assertTrue(Arrays.equals(new byte[]{1}, upload(saved.imgs)));

        // The list is expected to fetch again when resumed, which is how the case added on another
        // screen appears.
        c.pause().resume();
        RecyclerView list = (RecyclerView) cases.findViewById(R.id.rv_case);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("服务价格:300元", GoodsJobsTest.text(row(list, 0), R.id.tv_caselist_price));
        // Binding the same row a second time must not stack a second spacing decoration on its
        // inner picture list, so the count stays 1.
        list.getAdapter().notifyDataSetChanged(); // bound again: still one spacing for its pictures
        assertEquals(1, ((RecyclerView) row(list, 0).findViewById(R.id.rv_case_list)).getItemDecorationCount());
        row(list, 0).findViewById(R.id.tv_caselist_delete).performClick();
        // Presses the positive button of the delete confirmation. The row and the stored case must
        // both go.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(store.cases.isEmpty());
    }

    @Test
    public void qualificationAndRealNameUploads() throws Exception {
        CertificationActivity qualification = start(CertificationActivity.class);
        // Submitting before any picture is chosen is refused with a toast, and nothing is
        // uploaded.
        click(qualification, R.id.btn_submit);
        assertEquals("请选择身份证照片", toast());
        // Camera is denied while storage stays granted. The tap must then start a permission
        // request, seen as an ACTION_REQUEST_PERMISSIONS intent, instead of the picker.
        shadowOf((Application) context).denyPermissions(Manifest.permission.CAMERA); // storage alone: camera is asked for
        click(qualification, R.id.tv_identity_camera);
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(qualification).getAction());
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        // With camera granted, the same tap opens the picker, whose intent `pickPicture` consumes.
        click(qualification, R.id.tv_identity_camera);
        pickPicture(qualification, (byte) 1);
        click(qualification, R.id.tv_certification_camera);
        pickPicture(qualification, (byte) 2);
        click(qualification, R.id.btn_submit);
        waitFor(qualification::isFinishing);
        Store.User u = store.user(me);
        assertEquals(2, u.certificationsid);
        // Images are stored in the order picked: the identity photo first, then the certificate.
        assertTrue(Arrays.equals(new byte[]{1}, upload(u.qualificationImgs.get(0))));
        assertTrue(Arrays.equals(new byte[]{2}, upload(u.qualificationImgs.get(1))));

        // `u` is reused from before this flow. The asserts after submit therefore rely on the
        // store updating that same `User` object rather than replacing it.
        RecognizeActivity realName = start(RecognizeActivity.class);
        type(realName, R.id.et_name, "李四");
        type(realName, R.id.et_identityId, "110101199003071234");
        // The grant from the qualification flow persists, so camera is denied again to check this
        // screen asks too.
        shadowOf((Application) context).denyPermissions(Manifest.permission.CAMERA);
        click(realName, R.id.iv_camera);
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(realName).getAction());
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        click(realName, R.id.iv_camera);
        pickPicture(realName, (byte) 3);
        click(realName, R.id.btn_submit);
        waitFor(realName::isFinishing);
        assertEquals("实名认证成功", toast());
        assertEquals("李四 110101199003071234 1", u.realname + " " + u.card + " " + u.certificationid);
        assertTrue(Arrays.equals(new byte[]{3}, upload(u.cardImg)));
    }

    @Test
    public void emptyRequiredFieldsAreRefusedWithTheCodesToasts() throws Exception {
        // Nothing has been typed yet. Each save press reports the first missing field in turn:
        // title, then content, then price.
        NewCaseActivity add = start(NewCaseActivity.class);
        click(add, R.id.btn_save);
        assertEquals("请输入标题", toast());
        type(add, R.id.et_case_title, "飞防");
        click(add, R.id.btn_save);
        assertEquals("请输入内容", toast());
        // A lone space still reports missing content, so the content is trimmed before the check.
        type(add, R.id.et_case_solve, " ");
        click(add, R.id.btn_save);
        assertEquals("请输入内容", toast());
        type(add, R.id.et_case_solve, "喷药");
        click(add, R.id.btn_save);
        assertEquals("请输入价格", toast());

        RecognizeActivity realName = start(RecognizeActivity.class);
        click(realName, R.id.btn_submit);
        assertEquals("请输入姓名", toast());
        type(realName, R.id.et_name, "李四");
        click(realName, R.id.btn_submit);
        assertEquals("请输入身份证号", toast());
        type(realName, R.id.et_identityId, "110101199003071234");
        click(realName, R.id.btn_submit);
        assertEquals("请选择身份证图片", toast());

        EditIntroActivity intro = start(EditIntroActivity.class);
        // Lets the screen's pending work finish before the blank intro is typed.
        settle();
        type(intro, R.id.et_intro_content, "   ");
        click(intro, R.id.btn_submit);
        assertEquals("请输入个人简介内容", toast());

        PersonalSkillActivity skills = start(PersonalSkillActivity.class);
        RecyclerView list = (RecyclerView) skills.findViewById(R.id.rv_personal_skill);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        // Unselects 101, the only skill held, leaving no skill selected.
        row(list, 0).performClick();   // drops the only skill held
        click(skills, R.id.btn_save);
        assertEquals("请选择您的技能", toast());

        ModifyUserInfoActivity profile = start(ModifyUserInfoActivity.class);
        type(profile, R.id.et_nickname, "");
        click(profile, R.id.tv_right);
        assertEquals("请输入昵称", toast());
        // Drains any pending requests first, so that a save wrongly sent by a refused screen would
        // show up in the store checks below.
        settle();
        assertTrue(store.cases.isEmpty() && store.user(me).realname.isEmpty() && store.user(me).intro.isEmpty());
        assertEquals("[101]", store.user(me).skills.toString());
        assertEquals("用户0001", store.user(me).username);
        // Every refused screen must stay open.
        assertTrue(!add.isFinishing() && !realName.isFinishing() && !intro.isFinishing()
                && !skills.isFinishing() && !profile.isFinishing());
    }
}
