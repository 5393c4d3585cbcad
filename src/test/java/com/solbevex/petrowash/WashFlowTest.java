/*
 * Drives the washing flow under Robolectric against the backend behind host: choosing a style,
 * identifying the vehicle by NFC tag or QR code, taking before and after photos, closing the bill
 * with the delegate code, the paged lists of current washes and invoices, and the points
 * subscription. The helpers chain: scanScreen logs in and opens the scan screen, presentTag and
 * takePicture act as the NFC reader and the camera app, and pendingWash creates invoices straight
 * through the API. Values pass between screens and requests through the static Gdata and
 * LoginSession fields, so tests set those before what reads them.
 */
package com.solbevex.petrowash;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.JsonObject;
import com.solbevex.petrowash.Activities.AfterActivity;
import com.solbevex.petrowash.Activities.BeforeActivity;
import com.solbevex.petrowash.Activities.CurrentWashingProcessActivity;
import com.solbevex.petrowash.Activities.DialogLocationActivity;
import com.solbevex.petrowash.Activities.DoneActivity;
import com.solbevex.petrowash.Activities.LargeSliderActivity;
import com.solbevex.petrowash.Activities.MainActivity;
import com.solbevex.petrowash.Activities.ProcessConfirmationActivity;
import com.solbevex.petrowash.Activities.ScanQRCodeActivity;
import com.solbevex.petrowash.Activities.SplashActivity;
import com.solbevex.petrowash.Activities.TimerActivity;
import com.solbevex.petrowash.Adapters.FuelAdapter;
import com.solbevex.petrowash.Connections.RetrofitApi;
import com.solbevex.petrowash.Connections.request.NFCVehicleRequest;
import com.solbevex.petrowash.Fragments.CurrentWashingFragment;
import com.solbevex.petrowash.Fragments.InvoicesFragment;
import com.solbevex.petrowash.Fragments.NFCParentFragment;
import com.solbevex.petrowash.Fragments.PointsSubscribeFragment;
import com.solbevex.petrowash.Fragments.ScanQRCodeFragment;
import com.solbevex.petrowash.Fragments.VehicleWashingFragment;
import com.solbevex.petrowash.Fragments.WashingTypeFragment;
import com.solbevex.petrowash.Helper.Camera;
import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Helper.LoginSession;
import com.solbevex.petrowash.Models.Fuel;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import start.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the vehicle's style through the scan, the photos and the bill, the lists of
 * current washes and invoices, and the points subscription.
 */
public class WashFlowTest extends AppTest {

    /**
     * The tag id the tests use for the registered vehicle; presenting it leads to the Toyota with
     * vehicle_id "1".
     */
    private static final byte[] TOYOTA_TAG = {0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3};

    /**
     * Waits until the adapter holds more than position items, then measures and lays the list out
     * at a fixed 1080 by 4000 so rows are bound; findViewHolderForAdapterPosition gives null for a
     * position not laid out.
     */
    private static RecyclerView.ViewHolder item(View root, int list, int position) {
        RecyclerView recycler = root.findViewById(list);
        assertTrue("no item " + position, AppHost.await(() -> recycler.getAdapter().getItemCount() > position));
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        return recycler.findViewHolderForAdapterPosition(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Logs in, checks the first style is Sedan, taps it and waits for the NFC scan screen.
     */
    private MainActivity scanScreen(String username, String password) {
        MainActivity main = login(username, password);
        View styles = shown(main, VehicleWashingFragment.class).getView();
        RecyclerView.ViewHolder sedan = item(styles, R.id.StylesRecycler, 0);
        assertEquals("Sedan", text(sedan.itemView, R.id.title_item));
        sedan.itemView.performClick();
        shown(main, NFCParentFragment.class);
        return main;
    }

    /**
     * onNewIntent is protected in Activity, so it is called by reflection with a TAG_DISCOVERED
     * intent carrying the id in EXTRA_ID.
     */
    private static void presentTag(MainActivity main, byte[] id) {
        Intent tag = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, id);
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, tag));
    }

    /**
     * The camera app writes a picture at the uri it was given and returns RESULT_OK.
     */
    private void takePicture(Activity activity) throws Exception {
        // Takes the capture intent the screen started for a result, writes an 800 by 600 JPEG to
        // its EXTRA_OUTPUT uri, and returns RESULT_OK with no data, so the screen must read the
        // picture from the uri it gave.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /**
     * The first picture is asked for as the screen opens, the second with Add photo; the strip
     * shows each once.
     */
    private void takeTwoPictures(Activity photos) throws Exception {
        takePicture(photos);
        photos.findViewById(R.id.add_new).performClick();
        takePicture(photos);
        // Two items after two pictures means neither picture was added twice.
        assertEquals(2, ((RecyclerView) photos.findViewById(R.id.PhotosRecycler)).getAdapter().getItemCount());
    }

    /**
     * Camera and storage are granted before the photo screens open, so they take pictures instead
     * of asking.
     */
    private void grantCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Makes a pending invoice through the API with a blocking execute, skipping the screens; style
     * "1" and type "11" are set first, as RequestsTest does for the same form, and the invoice id
     * is returned.
     */
    private int pendingWash() throws Exception {
        Gdata.style_id = "1";
        Gdata.type_id = "11";
        return RetrofitApi.getInstance().getUserService()
                .savePendingInvoice(new NFCVehicleRequest("1", new ArrayList<>())).execute().body().getData().getId();
    }

    @Test
    public void styleOpensTheScanScreenWhoseNfcCardFollowsTheUser() {
        // The washer sees the NFC card, the choice of Sedan sets Gdata.style_id to "1", and the
        // branch user does not get the card.
        MainActivity main = scanScreen("washer", "wash1234");
        assertEquals(app.getString(R.string.washingprocess), text(main.getWindow().getDecorView(), R.id.fragment_title));
        assertEquals(View.VISIBLE, main.findViewById(R.id.cvNfc).getVisibility());
        assertEquals("1", Gdata.style_id);

        main = scanScreen("branch", "branch1234");
        assertEquals(View.GONE, main.findViewById(R.id.cvNfc).getVisibility());
    }

    @Test
    public void tagOpensTheWashingTypesOfItsVehicle() {
        // An unknown id shows "This vehicle is not registered"; the registered tag opens the
        // washing types, stores the vehicle and hides the scan view.
        MainActivity main = scanScreen("washer", "wash1234");
        presentTag(main, new byte[]{1, 2, 3});
        assertEquals("This vehicle is not registered", sheet(main));

        presentTag(main, TOYOTA_TAG);
        View types = shown(main, WashingTypeFragment.class).getView();
        assertEquals("Toyota", LoginSession.getNFCTagData().getCar_brand());
        assertEquals("1", Gdata.vehicle_id);
        assertEquals("Outside wash", text(item(types, R.id.WashingTypeRecycler, 0).itemView, R.id.title_item));
        assertEquals(View.GONE, main.findViewById(R.id.fragment_scan_tag).getVisibility());
    }

    @Test
    public void nfcOffOffersTheWirelessSettingsAndOnReceivesTags() {
        // With NFC hardware present but off, login shows the nfc_disabled dialog; once the adapter
        // is on, the main screen is the one enabled to receive tags.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        MainActivity main = login();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.nfc_disabled), message.getText().toString());

        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        main = login();
        assertEquals(main, shadowOf(NfcAdapter.getDefaultAdapter(app)).getEnabledActivity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void qrCodeChecksTheVehicleLikeATag() throws Exception {
        // Location is already allowed, so the camera's is the one open request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = scanScreen("washer", "wash1234");
        main.findViewById(R.id.tvScanQr).performClick();
        NFCParentFragment parent = shown(main, NFCParentFragment.class);
        // A one-slot array lets the lambda store the fragment it finds.
        ScanQRCodeFragment[] scan = new ScanQRCodeFragment[1];
        assertTrue(AppHost.await(() -> (scan[0] = (ScanQRCodeFragment) parent.getChildFragmentManager()
                .findFragmentById(R.id.fl_layout)) instanceof ScanQRCodeFragment));
        // Adds camera 0 to ShadowCamera so the camera source has a camera to open.
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        SurfaceView preview = scan[0].getView().findViewById(R.id.cameraPreview);
        // Fires surfaceCreated by hand on each callback of the preview's fake holder, as if the
        // surface were ready; the camera permission request read next follows from it.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(preview.getHolder());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        grantCamera();
        // Answering with the request's own code and a grant lets the camera start; a preview size
        // shows it did.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(((CameraSource) ReflectionHelpers.getField(scan[0], "mCameraSource")).getPreviewSize());

        List<String> reported = new ArrayList<>();
        // Wraps the fragment's listener so each reported code is recorded and still passed on to
        // the screen.
        ScanQRCodeFragment.OnQrCodeListener screen = ReflectionHelpers.getField(scan[0], "mCallBack");
        ReflectionHelpers.setField(scan[0], "mCallBack", (ScanQRCodeFragment.OnQrCodeListener) code -> {
            reported.add(code);
            screen.onQrCode(code);
        });
        // Finds the processor held by the detector through its declared field of type
        // Detector.Processor, and delivers detections to it directly.
        Detector<Barcode> detector = ReflectionHelpers.getField(scan[0], "mBarcodeDetector");
        Detector.Processor<Barcode> processor = null;
        for (Field field : Detector.class.getDeclaredFields()) {
            if (field.getType() == Detector.Processor.class) {
                field.setAccessible(true);
                processor = (Detector.Processor<Barcode>) field.get(detector);
            }
        }
        Barcode barcode = new Barcode();
        barcode.displayValue = barcode.rawValue = "VEH-0002";
        SparseArray<Barcode> codes = new SparseArray<>();
        codes.put(0, barcode);
        // The same code is detected twice; reported must still hold one entry, so the fragment
        // reports a code once.
        processor.receiveDetections(new Detector.Detections<>(codes, new Frame.Metadata(), true));
        processor.receiveDetections(new Detector.Detections<>(codes, new Frame.Metadata(), true));

        shown(main, WashingTypeFragment.class);
        assertEquals("Nissan", LoginSession.getNFCTagData().getCar_brand());
        assertEquals(List.of("VEH-0002"), reported);
    }

    @Test
    public void photosBeforeAreSentWithThePendingInvoice() throws Exception {
        // With no vehicle data stored, tapping take photos starts nothing.
        LoginSession.setNFCTagData(null);
        CurrentWashingProcessActivity noVehicle = start(CurrentWashingProcessActivity.class);
        noVehicle.findViewById(R.id.takephotos).performClick();
        assertNull(shadowOf(noVehicle).getNextStartedActivity());

        MainActivity main = scanScreen("washer", "wash1234");
        presentTag(main, TOYOTA_TAG);
        // Picks the second washing type; the process screen must show the brand and plate "1234".
        item(shown(main, WashingTypeFragment.class).getView(), R.id.WashingTypeRecycler, 1).itemView.performClick();
        CurrentWashingProcessActivity process = (CurrentWashingProcessActivity) host.next(main);
        assertEquals("Toyota", text(process.getWindow().getDecorView(), R.id.name_item));
        assertEquals("1234", text(process.getWindow().getDecorView(), R.id.number_en));

        grantCamera();
        process.findViewById(R.id.takephotos).performClick();
        BeforeActivity before = (BeforeActivity) host.next(process);
        takeTwoPictures(before);
        View strip = before.getWindow().getDecorView();
        ((ImageView) before.findViewById(R.id.shown_photo)).setImageDrawable(null);
        item(strip, R.id.PhotosRecycler, 0).itemView.performClick();
        assertNotNull(((ImageView) before.findViewById(R.id.shown_photo)).getDrawable());

        // Start opens the timer and sends the pending invoice with type 12 and both photos;
        // Gdata.type_wash becomes "Full wash".
        before.findViewById(R.id.start_btn).performClick();
        assertTrue(host.next(before) instanceof TimerActivity);
        JsonObject pending = host.backend.data.getAsJsonArray("pending").get(0).getAsJsonObject();
        assertEquals(12, pending.getAsJsonObject("washing_type").get("id").getAsInt());
        assertEquals(2, pending.getAsJsonArray("images_before_washing").size());
        assertEquals("Full wash", Gdata.type_wash);
    }

    @Test
    public void photosAfterAndTheDelegateCodeCloseTheBill() throws Exception {
        MainActivity main = login();
        // The invoice made through the API is opened from the current washing list, which leads to
        // the timer and then the after photos.
        int id = pendingWash();
        main.findViewById(R.id.menu_currentWashing).performClick();
        item(shown(main, CurrentWashingFragment.class).getView(), R.id.PendingRecycler, 0).itemView.performClick();
        TimerActivity timer = (TimerActivity) host.next(main);
        grantCamera();
        timer.findViewById(R.id.takephotos).performClick();
        AfterActivity after = (AfterActivity) host.next(timer);
        takeTwoPictures(after);

        after.findViewById(R.id.confirm_btn).performClick();
        ProcessConfirmationActivity confirm = (ProcessConfirmationActivity) host.next(after);
        // Robolectric reports the focus the user gives by tapping only when told.
        shadowOf(confirm).setCurrentFocus(confirm.findViewById(R.id.edit_text_4));
        int[] boxes = {R.id.edit_text_1, R.id.edit_text_2, R.id.edit_text_3, R.id.edit_text_4};
        for (int i = 0; i < boxes.length; i++)
            ((TextView) confirm.findViewById(boxes[i])).setText(String.valueOf(i == 3 ? 9 : i + 1));
        confirm.findViewById(R.id.confirm_btn).performClick();
        // With no position known, confirming opens DialogLocationActivity instead of sending.
        assertTrue(host.next(confirm) instanceof DialogLocationActivity);

        // With a position set, the code 1239 is refused; changing the last box makes it 1234 and
        // the bill closes with its id, both after photos and the latitude.
        Gdata.gpsLat = 24.7;
        Gdata.gpsLong = 46.7;
        confirm.findViewById(R.id.confirm_btn).performClick();
        assertEquals("The delegate code is wrong", sheet(confirm));

        ((TextView) confirm.findViewById(R.id.edit_text_4)).setText("4");
        confirm.findViewById(R.id.confirm_btn).performClick();
        assertTrue(host.next(confirm) instanceof DoneActivity);
        JsonObject bill = host.backend.data.getAsJsonArray("bills").get(0).getAsJsonObject();
        assertEquals(id, bill.get("id").getAsInt());
        assertEquals(2, bill.getAsJsonArray("images_after_washing").size());
        assertEquals("24.7", bill.get("location_lat").getAsString());
    }

    @Test
    public void currentWashingListsPendingInvoicesPageByPage() throws Exception {
        MainActivity main = login();
        main.findViewById(R.id.menu_currentWashing).performClick();
        View empty = shown(main, CurrentWashingFragment.class).getView();
        // With no invoices the empty message shows once loading is done.
        assertTrue(AppHost.await(() -> empty.findViewById(R.id.NoPendingyet).getVisibility() == View.VISIBLE));

        // Twelve invoices give a first page of 10; scrolling to position 9 must load the next
        // page, which item awaits until position 11 exists.
        for (int i = 0; i < 12; i++)
            pendingWash();
        main.findViewById(R.id.menu_currentWashing).performClick();
        View list = shown(main, CurrentWashingFragment.class).getView();
        RecyclerView.ViewHolder first = item(list, R.id.PendingRecycler, 0);
        assertEquals("Toyota", text(first.itemView, R.id.name_item));
        RecyclerView recycler = list.findViewById(R.id.PendingRecycler);
        assertEquals(10, recycler.getAdapter().getItemCount());
        recycler.scrollToPosition(9);
        item(list, R.id.PendingRecycler, 11);

        // Opening the first row sets Gdata.type_wash and Gdata.cost from that invoice.
        first.itemView.performClick();
        assertTrue(host.next(main) instanceof TimerActivity);
        assertEquals("Outside wash", Gdata.type_wash);
        assertEquals("20", Gdata.cost);
        // Rebuilding the list view loads it from the first page again, so it counts 10 and not 12
        // or more.
        assertEquals(10, rebuiltView(main, R.id.PendingRecycler));
    }

    /**
     * Takes the shown screen's view down and builds it again, as a return to it from the back
     * stack does, and counts the list's items once it has loaded.
     */
    private static int rebuiltView(MainActivity main, int list) {
        // Detaching and attaching with commitNow rebuilds the fragment's view at once; the loader
        // turning INVISIBLE is taken as the end of loading before counting.
        androidx.fragment.app.Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        main.getSupportFragmentManager().beginTransaction().detach(shown).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(shown).commitNow();
        View view = shown.getView();
        assertTrue(AppHost.await(() -> view.findViewById(R.id.mkLoader).getVisibility() == View.INVISIBLE));
        return ((RecyclerView) view.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void invoicesListBillsAndOpenTheirPhotos() throws Exception {
        MainActivity main = login();
        main.findViewById(R.id.menu_Invoices).performClick();
        shown(main, InvoicesFragment.class);
        // With no bills the invoices screen shows there_is_no_data.
        assertEquals(app.getString(R.string.there_is_no_data), sheet(main));

        int id = pendingWash();
        // Makes a bill through the API with two copies of a small Base64 photo, with a position
        // set since this form sends one.
        String photo = java.util.Base64.getEncoder().encodeToString(new byte[]{1, 2, 3});
        Gdata.gpsLat = Gdata.gpsLong = 1;
        RetrofitApi.getInstance().getUserService().addBill(new NFCVehicleRequest(id + "", "1234",
                new ArrayList<>(Collections.nCopies(2, photo)))).execute();
        main.findViewById(R.id.menu_Invoices).performClick();
        View bill = item(shown(main, InvoicesFragment.class).getView(), R.id.InvoicesRecycler, 0).itemView;
        // The row shows the vehicle's full name and the bill's id as the operation number.
        assertEquals("Toyota Camry 2020", text(bill, R.id.vehicle_name));
        assertEquals(id + "", text(bill, R.id.item_operation_number));

        // Tapping the row opens the slider with a page per photo; the rebuilt list holds the one
        // bill.
        bill.findViewById(R.id.all_item_view).performClick();
        LargeSliderActivity slider = (LargeSliderActivity) host.next(main);
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) slider.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(1, rebuiltView(main, R.id.InvoicesRecycler));
    }

    @Test
    public void pointsSubscriptionByMobileThenByQrCode() {
        // The mobile option waits for the fuel list, then the form refuses in turn: empty fields,
        // a short mobile, no fuel chosen.
        MainActivity main = login();
        main.findViewById(R.id.menu_points_subscribe).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvMobile).performClick();
        View form = shown(main, PointsSubscribeFragment.class).getView();
        item(form, R.id.rvTypeOfFuel, 0);
        assertTrue(AppHost.await(() -> "Gasoline 91".equals(text(item(form, R.id.rvTypeOfFuel, 0).itemView, R.id.tvName))));
        form.findViewById(R.id.btnConfirm).performClick();
        toast(app.getString(R.string.error_field_required));
        ((TextView) form.findViewById(R.id.etMobile)).setText("0512");
        ((TextView) form.findViewById(R.id.etCost)).setText("50");
        form.findViewById(R.id.btnConfirm).performClick();
        toast(app.getString(R.string.error_mobile_number));
        ((TextView) form.findViewById(R.id.etMobile)).setText("0512345678");
        form.findViewById(R.id.btnConfirm).performClick();
        toast(app.getString(R.string.error_choose_type_of_fuel));
        // Choosing fuel 1 sends the subscription, reopens the main screen and toasts the backend's
        // point total.
        item(form, R.id.rvTypeOfFuel, 1).itemView.performClick();
        form.findViewById(R.id.btnConfirm).performClick();
        assertTrue(host.next(main) instanceof MainActivity);
        toast("Points added. The customer now has 50 points");

        // The QR option hides the mobile field; confirming starts ScanQRCodeActivity for a result,
        // and the code returned in the "qrCode" extra completes the subscription.
        main.findViewById(R.id.menu_points_subscribe).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvQrCode).performClick();
        PointsSubscribeFragment qr = shown(main, PointsSubscribeFragment.class);
        assertEquals(View.GONE, qr.getView().findViewById(R.id.flMobileNumber).getVisibility());
        ((TextView) qr.getView().findViewById(R.id.etCost)).setText("30");
        item(qr.getView(), R.id.rvTypeOfFuel, 2).itemView.performClick();
        qr.getView().findViewById(R.id.btnConfirm).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ScanQRCodeActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(main).receiveResult(scan, 302, new Intent().putExtra("qrCode", "CUS-0001"));
        toast("Points added. The customer now has 40 points");
    }

    @Test
    public void fuelAnswerAfterThePointsScreenIsLeftIsDropped() {
        MainActivity main = login();
        // A token no login gave out is set before the fuel list is requested, and the screen is
        // left for complaints before its answer is handled.
        Gdata.Authorization = "Bearer ended";
        main.findViewById(R.id.menu_points_subscribe).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvMobile).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.menu_complaints).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // Waits until no OkHttp thread remains, so the answer has arrived before the check that
        // the activity is not finishing.
        assertTrue(AppHost.await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().startsWith("OkHttp http"))));
        AppHost.await(() -> true);
        assertFalse(main.isFinishing());
    }

    @Test
    public void fuelTapIsReportedOnceAndOnlyThatFuelStaysMarked() {
        List<String> picked = new ArrayList<>();
        // Forty fuels in a 600-high list make rows be recycled as the list moves to 0, then 39,
        // then back to 0.
        FuelAdapter adapter = new FuelAdapter(fuel -> picked.add(fuel.getTitle()));
        RecyclerView list = new RecyclerView(start(SplashActivity.class));
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        ArrayList<Fuel> fuels = new ArrayList<>();
        for (int i = 0; i < 40; i++)
            fuels.add(new Fuel(i + "", "Fuel " + i));
        adapter.addItems(fuels);
        int accent = app.getColor(R.color.colorAccent);
        for (int position : new int[]{0, 39, 0}) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 600);
            // Fuel 0 is tapped once, on the first pass; each pass checks that only the row reading
            // "Fuel 0" has the accent colour, so recycled rows do not keep the mark.
            if (picked.isEmpty())
                list.findViewHolderForAdapterPosition(0).itemView.performClick();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView row = (TextView) list.getChildAt(i);
                assertEquals(row.getText().toString(), row.getText().equals("Fuel 0"), row.getCurrentTextColor() == accent);
            }
        }
        // The listener was called once, for Fuel 0.
        assertEquals(List.of("Fuel 0"), picked);
    }
}
