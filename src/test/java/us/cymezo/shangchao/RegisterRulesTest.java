/*
 * Checks the rules registration depends on: Validator and InputValidator on names, phones and
 * codes; the face, pose and light checks of CheckResult; and the callbacks UploadManager gives its
 * listener. The input tests read the latest toast to tell which rule refused. The upload test
 * registers an employee on a StubServer to get real upload tokens. It then uploads with a bad
 * token, then a missing file, then a good token, and last a punch photo for a test company.
 */
package us.cymezo.shangchao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import us.cymezo.shangchao.Models.AvatarUploadToken;
import us.cymezo.shangchao.Models.Captcha;
import us.cymezo.shangchao.Models.CheckResult;
import us.cymezo.shangchao.Models.ClockUpload;
import us.cymezo.shangchao.Models.Employee;
import us.cymezo.shangchao.Models.ImageUploadToken;
import us.cymezo.shangchao.Models.ServerContent;
import us.cymezo.shangchao.apirequest.RetroFactory;
import us.cymezo.shangchao.utils.InputValidator;
import us.cymezo.shangchao.utils.PrefsManager;
import us.cymezo.shangchao.utils.UploadManager;
import us.cymezo.shangchao.utils.Validator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules registration rests on: input checks, the face checks, and the photo upload's answers. */
@RunWith(RobolectricTestRunner.class)
public class RegisterRulesTest {
    /**
     * These four ints are the frame each face is measured against, unless a test passes its own
     * frame.
     */
    private static final int[] FRAME = {30, 45, 210, 270};
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static boolean refused(String captcha, String name, String phone, String toast) {
        // Returns true only when the input is refused and the toast matches, so each case also
        // shows which rule fired first.
        boolean valid = InputValidator.isValidRegistration(new Employee(captcha, name, phone));
        return !valid && toast.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registrationInputIsCheckedNameFirstThenPhoneThenCode() {
        // Eleven-digit numbers starting 13 or 18, with or without +86, pass; a 12 prefix, 10
        // digits and 12 digits all fail.
        assertTrue(Validator.isPhoneNumber("13800000000") && Validator.isPhoneNumber("+8618800000000"));
        assertFalse(Validator.isPhoneNumber("12800000000") || Validator.isPhoneNumber("1380000000") || Validator.isPhoneNumber("138000000001"));
        assertTrue(Validator.isValidName("李四") && Validator.isValidName("Anna·Li"));
        assertFalse(Validator.isValidName("李 四") || Validator.isValidName(""));

        String badPhone = RuntimeEnvironment.getApplication().getString(R.string.tip_phonenum_error);
        // The phone "12345" is invalid too, yet the name message appears, so the name is checked
        // first. The code is checked only after the phone passes.
        assertTrue(refused("123456", "", "12345", "请输入姓名"));
        assertTrue(refused("123456", "李_四", "12345", "请输入正确的姓名"));
        assertTrue(refused("123456", "李四", "12800000000", badPhone));
        assertTrue(refused("", "李四", "13800000000", "请输入验证码"));
        assertTrue(refused("12345", "李四", "13800000000", "验证码少于6位"));
        assertTrue(InputValidator.isValidRegistration(new Employee("123456", "李四", "13800000000")));
        assertFalse(InputValidator.isValidPhone("1380000000"));
    }

    private static CheckResult face(int left, int top, int right, int bottom, int[] pose, int light, int[] frame) {
        // The corners go in as four x,y pairs: top-left, top-right, bottom-left and bottom-right.
        int[] corners = {left, top, right, top, left, bottom, right, bottom};
        // The first argument is 1 here and 0 for the no-face case below. The 18-element array is
        // left all zero.
        return new CheckResult(1, corners, new int[18], pose, light, frame);
    }

    @Test
    public void faceChecksJudgeSizePlacePoseAndLight() {
        // Pose values 29, -19 and 9 pass, while 30, 20 and -10 fail one at a time, and light 41
        // passes where 40 fails.
        CheckResult good = face(50, 60, 190, 260, new int[]{29, -19, 9}, 41, FRAME).getCheckResult();
        assertTrue(good.isFaceCheckResult() && good.isFacePoseCheckResult() && good.isLigthCheckResult());
        assertFalse(face(50, 60, 190, 260, new int[]{30, 0, 0}, 40, FRAME).getCheckResult().isFacePoseCheckResult());
        assertFalse(face(50, 60, 190, 260, new int[]{0, 20, 0}, 40, FRAME).getCheckResult().isFacePoseCheckResult());
        assertFalse(face(50, 60, 190, 260, new int[]{0, 0, -10}, 40, FRAME).getCheckResult().isFacePoseCheckResult());
        assertFalse(face(50, 60, 190, 260, new int[]{0, 0, 0}, 40, FRAME).getCheckResult().isLigthCheckResult());
        CheckResult none = new CheckResult(0, null, null, null, 0, FRAME).getCheckResult();
        assertFalse(none.isFaceCheckResult() || none.isFacePoseCheckResult() || none.isLigthCheckResult());

        // The shutter's check tells too small from too large, and lets the face sit a ninth lower
        CheckResult small = face(100, 130, 140, 190, new int[3], 100, FRAME).getCheckResultForToast();
        assertArrayEquals(new boolean[]{false, true, false}, small.getFaceCheckResultArray());
        // The same 140x200 face inside a 50x50 frame reads as too large: true in the first slot.
        CheckResult large = face(50, 60, 190, 260, new int[3], 100, new int[]{100, 100, 150, 150}).getCheckResultForToast();
        assertArrayEquals(new boolean[]{true, false, false}, large.getFaceCheckResultArray());
        assertFalse(large.isFaceCheckResult());
        // Moving the face 120 px lower passes the shutter's check but fails the full check.
        assertTrue(face(50, 180, 190, 380, new int[3], 100, FRAME).getCheckResultForToast().isFaceCheckResult());
        assertFalse(face(50, 180, 190, 380, new int[3], 100, FRAME).getCheckResult().isFaceCheckResult());
    }

    @Test
    public void uploadAnswersReachTheListener() throws Exception {
        List<String> calls = new ArrayList<>();
        // Each outcome callback is recorded by name. Progress is ignored, so the list size counts
        // outcomes only.
        UploadManager.getInstance().setListener(new UploadManager.UploadListener() {
            public void onUploadSuccess() { calls.add("success"); }
            public void onUploadFailed() { calls.add("failed"); }
            public void onUnauthorized() { calls.add("unauthorized"); }
            public void onCheckResult(boolean isSuccessful) { calls.add("check " + isSuccessful); }
            public void onProgress(int progress) { }
        });
        String phone = "13900000003";
        // A code is requested first, so that server.lastCode can supply it when the employee is
        // created; the answer carries the avatar upload token.
        RetroFactory.getInstance().getCapthcas(RetroFactory.requestBody(new Captcha(phone, "register"))).execute();
        ServerContent created = RetroFactory.getInstance().createEmployee(
                RetroFactory.requestBody(new Employee(server.lastCode(phone), "王五", phone))).execute().body();
        AvatarUploadToken avatar = created.getAvatar_upload_token();
        File photo = File.createTempFile("avatar", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The file is a tiny one that starts with the JPEG start-of-image bytes 0xff 0xd8.
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        }

        // Swapping the first colon-bounded hex part of the token for 0 spoils it, and the listener
        // should get onUnauthorized.
        UploadManager.getInstance().upload(photo.getPath(), avatar.getKey(), avatar.getToken().replaceFirst(":[0-9a-f]+:", ":0:"), null, null);
        assertTrue(Launcher.waitFor(() -> calls.contains("unauthorized"), 10000));
        UploadManager.getInstance().upload(photo.getPath() + ".gone", avatar.getKey(), avatar.getToken(), null, null);
        assertTrue(Launcher.waitFor(() -> calls.contains("failed"), 10000));
        UploadManager.getInstance().upload(photo.getPath(), avatar.getKey(), avatar.getToken(), null, null);
        assertTrue(Launcher.waitFor(() -> calls.contains("success"), 10000));
        // Exactly three calls, one for each upload, with no callback repeated.
        assertEquals(3, calls.size());

        // A test company's punch photo is checked by the server, whose verdict comes by push
        PrefsManager.getInstance().saveTokens(created.getTokens());
        String company = server.addEmployer("测试公司", "北京", true);
        String contract = RetroFactory.getInstance().createContract(company).execute().body().getContract().getId();
        // The contract is marked established so the selfPunch that follows is accepted and returns
        // an image upload token.
        server.setContractState(contract, "established");
        ImageUploadToken punch = RetroFactory.getInstance().selfPunch(RetroFactory.requestBody(new ClockUpload())).execute().body().getImage_upload_token();
        UploadManager.getInstance().upload(photo.getPath(), punch.getKey(), punch.getToken(), null, null);
        assertTrue(Launcher.waitFor(() -> calls.contains("check true"), 10000));
    }
}
