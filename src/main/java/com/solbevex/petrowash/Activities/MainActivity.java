/*
 * Main screen after sign-in. It swaps content fragments into main_content from a side drawer menu
 * and shows a server-sent alert as a colored banner or as a dialog. It also starts LocationService
 * once location permission is granted and stops it when the screen is destroyed. QR codes scanned
 * by ScanQRCodeFragment are passed to the inherited checkNFCTag, wrapped in an NFCVehicleRequest.
 * The Back key opens a confirm-exit bottom sheet instead of popping fragments; replaceFragment
 * never adds to the back stack, so there is nothing to pop.
 */
package com.solbevex.petrowash.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.solbevex.petrowash.Connections.ApiMessage;
import com.solbevex.petrowash.Connections.OnCallApiListener;
import com.solbevex.petrowash.Connections.RetrofitApi;
import com.solbevex.petrowash.Connections.request.NFCVehicleRequest;
import com.solbevex.petrowash.Fragments.AboutFragment;
import com.solbevex.petrowash.Fragments.AlertNotificationFragmentDialog;
import com.solbevex.petrowash.Fragments.BottomSheetFragmentAskOut;
import com.solbevex.petrowash.Fragments.BottomSheetFragmentClearCache;
import com.solbevex.petrowash.Fragments.BottomSheetFragmentLogOut;
import com.solbevex.petrowash.Fragments.ComplaintsFragment;
import com.solbevex.petrowash.Fragments.ContactUsFragment;
import com.solbevex.petrowash.Fragments.CurrentWashingFragment;
import com.solbevex.petrowash.Fragments.InvoicesFragment;
import com.solbevex.petrowash.Fragments.PointsSubscribeFragment;
import com.solbevex.petrowash.Fragments.ProfileFragment;
import com.solbevex.petrowash.Fragments.ScanQRCodeFragment;
import com.solbevex.petrowash.Fragments.VehicleWashingFragment;
import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Helper.LocationPermission;
import com.solbevex.petrowash.Helper.Logging;
import com.solbevex.petrowash.Helper.LoginSession;
import com.solbevex.petrowash.Helper.Utils;
import com.solbevex.petrowash.Models.AlertNotification;
import com.solbevex.petrowash.NFC.BaseScanNFCTag;
import com.solbevex.petrowash.R;
import com.solbevex.petrowash.services.LocationService;

import java.util.ArrayList;

public class MainActivity extends BaseScanNFCTag implements View.OnClickListener, ScanQRCodeFragment.OnQrCodeListener, LocationPermission.OnLocationPermissionListener {
    private DrawerLayout drawerLayout;
    /**
     * The three banner arrays are parallel and indexed 0 info, 1 warning, 2 error. They stay empty
     * until initView fills them, so showMessage must not run before initView.
     */
    private LinearLayout[] layouts = new LinearLayout[]{};
    private TextView[] txt = new TextView[]{};
    private ImageView[] imageView = new ImageView[]{};
    private TextView fragmentTitle;
    /**
     * Drawer row for points subscription. onCreate hides it unless LoginSession.stop_points is
     * "0".
     */
    private LinearLayout mLlPointSubscribe;
    private LocationPermission mLocationPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Stores the session token in Gdata.Authorization before this screen makes any request.
        Gdata.Authorization = LoginSession.getToken(this);
        mLocationPermission = new LocationPermission(this);
        mLocationPermission.requestPermissions(this);
        // initView must run before initDrawerToggle and before the stop_points check, because both
        // use views it looks up. A null drawerLayout or mLlPointSubscribe would throw.
        initView();
        initDrawerToggle();
        // Opens the first fragment without setting a toolbar title, so the title comes from the
        // layout until a menu item is chosen.
        openInvoicesFragment();
        showAlertNotificationFragmentDialog();

        if (!LoginSession.stop_points.equals("0")) {
            mLlPointSubscribe.setVisibility(View.GONE);
        }
    }

    private void initView() {
        LinearLayout info = findViewById(R.id.info_layout);
        TextView txt_info = findViewById(R.id.msg_txt_info);
        ImageView img_info = findViewById(R.id.help_info);

        LinearLayout warning = findViewById(R.id.warning_layout);
        TextView txt_warning = findViewById(R.id.msg_txt_warning);
        ImageView img_warning = findViewById(R.id.help_warning);

        LinearLayout error = findViewById(R.id.error_layout);
        TextView txt_error = findViewById(R.id.msg_txt_error);
        ImageView img_error = findViewById(R.id.help_error);

        mLlPointSubscribe = findViewById(R.id.llPointSubscribe);

        drawerLayout = findViewById(R.id.drawer_layout);
        fragmentTitle = findViewById(R.id.fragment_title);

        // Fills the arrays so that the same index picks a banner's layout, its text and its help
        // icon. showMessage relies on this order: for example, index 1 gives warning_layout,
        // msg_txt_warning and help_warning.
        layouts = new LinearLayout[]{info, warning, error};
        txt = new TextView[]{txt_info, txt_warning, txt_error};
        imageView = new ImageView[]{img_info, img_warning, img_error};

        findViewById(R.id.menu_btn).setOnClickListener(this);
        findViewById(R.id.menu_vehiclewashing).setOnClickListener(this);
        findViewById(R.id.menu_currentWashing).setOnClickListener(this);
        findViewById(R.id.menu_Invoices).setOnClickListener(this);
        findViewById(R.id.menu_points_subscribe).setOnClickListener(this);
        findViewById(R.id.menu_complaints).setOnClickListener(this);
        findViewById(R.id.menu_about).setOnClickListener(this);
        findViewById(R.id.menu_contactus).setOnClickListener(this);
        findViewById(R.id.menu_myaccount).setOnClickListener(this);
        findViewById(R.id.menu_logout).setOnClickListener(this);
        findViewById(R.id.menu_clear).setOnClickListener(this);

    }

    private void initDrawerToggle() {
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu_icon, getTheme()));
        drawerLayout.setDrawerListener(toggle);

        // Replaces the default navigation click with a handler that opens the start-side drawer
        // when it is not visible.
        toggle.setToolbarNavigationClickListener(v -> {
            if (drawerLayout.isDrawerVisible(Gravity.START))
                drawerLayout.closeDrawer(Gravity.END);
            else drawerLayout.openDrawer(Gravity.START);
        });
    }

    private void openInvoicesFragment() {
        // Callers can ask for the invoices list by passing the boolean extra "invoicesFragment" as
        // true. A missing extra or false falls back to VehicleWashingFragment.
        boolean isInvoicesFragment = getIntent().getBooleanExtra("invoicesFragment", false);
        replaceFragment(isInvoicesFragment ? new InvoicesFragment() : new VehicleWashingFragment());
    }

    private void checkPointsSubscribeType() {
        // Picks the points-subscribe mode from LoginSession.enable_points_by: "qrcode" opens the
        // fragment in QR mode, "mobile" opens it in mobile mode, and any other value lets the user
        // choose in a dialog.
        switch (LoginSession.enable_points_by) {
            case "qrcode":
                openPointsSubscribeFragment(true);
                break;
            case "mobile":
                openPointsSubscribeFragment(false);
                break;
            default:
                openChooseDialog();
                break;
        }
    }

    private void openChooseDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_points_subscribe, null, false);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // Each choice opens the fragment first and then dismisses the dialog. Both share the same
        // AlertDialog built above.
        view.findViewById(R.id.tvMobile).setOnClickListener(v -> {
            openPointsSubscribeFragment(false);
            dialog.dismiss();
        });
        view.findViewById(R.id.tvQrCode).setOnClickListener(v -> {
            openPointsSubscribeFragment(true);
            dialog.dismiss();
        });

    }

    private void openPointsSubscribeFragment(boolean type) {
        setToolbarTitle(R.string.points_subscribe);
        PointsSubscribeFragment fragment = new PointsSubscribeFragment();
        Bundle bundle = new Bundle();
        // The fragment reads its mode from the "scan_qrcode" argument: true means scan a QR code,
        // false means use the mobile option.
        bundle.putBoolean("scan_qrcode", type);
        fragment.setArguments(bundle);
        replaceFragment(fragment);
    }

    public void showAlertNotificationFragmentDialog() {
        // Fetches alert notifications for the current Gdata.language and platform "android".
        // Errors are ignored, so on failure all banners keep their layout state.
        RetrofitApi.getInstance().dataApi(RetrofitApi.getInstance().getUserService().alertNotification(Gdata.language, "android"), new OnCallApiListener<ArrayList<AlertNotification>>() {
            @Override
            public void onSuccess(ArrayList<AlertNotification> arrayList, String message) {
                // Joins every notification title with no separator between them, so titles "A" and
                // "B" show as "AB". Only the first item's type, link and blank flag decide how
                // this text is shown.
                StringBuilder titles = new StringBuilder();
                for (int i = 0; i < arrayList.size(); i++) {
                    titles.append(arrayList.get(i).getTitle());
                }
                AlertNotification alertNotification = arrayList.get(0);
                // Maps the first notification's type to a display: "danger" uses banner 2,
                // "warning" uses 1 and "info" uses 0. "update" and "focused" open
                // AlertNotificationFragmentDialog instead. Any other type shows nothing.
                switch (alertNotification.getType()) {
                    case "danger":
                        showMessage(alertNotification, 2, titles.toString());
                        break;
                    case "warning":
                        showMessage(alertNotification, 1, titles.toString());
                        break;
                    case "info":
                        showMessage(alertNotification, 0, titles.toString());
                        break;
                    case "update":
                    case "focused":
                        AlertNotificationFragmentDialog dialog = AlertNotificationFragmentDialog.newInstance(alertNotification.getType(), titles.toString(), alertNotification.getLink(), alertNotification.getBlank());
                        dialog.show(getSupportFragmentManager(), "dialog");
                        break;
                }
            }

            @Override
            public void onError(ApiMessage message, String errorMessage) {
            }
        });
    }

    /**
     * Puts the title into the chosen banner and shows only that banner, hiding the other two. It
     * then wires the banner's help icon to the notification link.
     */
    private void showMessage(AlertNotification alertNotification, int index, String title) {
        txt[index].setText(title);
        for (int i = 0; i < layouts.length; i++) {
            if (i == index) {
                layouts[i].setVisibility(View.VISIBLE);
            } else {
                layouts[i].setVisibility(View.GONE);
            }
        }

        try {
            // If getLink() returns null, trim throws. The outer catch then hides this banner's
            // help icon, so no click handler is set.
            String link = alertNotification.getLink().trim();
            imageView[index].setOnClickListener(v -> {
                // A non-blank "blank" value opens the link outside the app through ACTION_VIEW.
                // Otherwise the link opens inside WebViewActivity under the "link" extra. Either
                // way, an empty link does nothing. A failure to start the external activity is
                // only printed.
                if (alertNotification.getBlank() != null && !alertNotification.getBlank().trim().isEmpty()) {
                    if (!alertNotification.getLink().trim().isEmpty()) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!alertNotification.getLink().trim().isEmpty()) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("link", link);
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            imageView[index].setVisibility(View.GONE);
        }
    }

    public void closeDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Replaces whatever fragment is in main_content and commits right away. The transaction is not
     * added to the back stack, so fragments never stack up behind one another.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_content, fragment);
        transaction.commit();
    }

    private void showBottomSheetFragment(BottomSheetDialogFragment bottomSheetFragment) {
        bottomSheetFragment.show(getSupportFragmentManager(), "bottomSheetDialog");
    }

    @Override
    public void onClick(View v) {
        // Each navigation item closes the drawer, swaps the fragment and then sets the matching
        // toolbar title. Points subscribe sets its own title inside openPointsSubscribeFragment.
        // Log out and clear cache only show a bottom sheet and leave the drawer as it is.
        switch (v.getId()) {
            case R.id.menu_btn:
                if (drawerLayout.isDrawerOpen(Gravity.START))
                    drawerLayout.closeDrawer(Gravity.START);
                else drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.menu_vehiclewashing:
                closeDrawer();
                replaceFragment(new VehicleWashingFragment());
                setToolbarTitle(R.string.washvehicles);
                break;
            case R.id.menu_currentWashing:
                closeDrawer();
                replaceFragment(new CurrentWashingFragment());
                setToolbarTitle(R.string.currentwashing);
                break;
            case R.id.menu_Invoices:
                closeDrawer();
                replaceFragment(new InvoicesFragment());
                setToolbarTitle(R.string.invoices);
                break;
            case R.id.menu_points_subscribe:
                closeDrawer();
                checkPointsSubscribeType();
                break;
            case R.id.menu_complaints:
                closeDrawer();
                replaceFragment(new ComplaintsFragment());
                setToolbarTitle(R.string.Complaints);
                break;
            case R.id.menu_about:
                closeDrawer();
                replaceFragment(new AboutFragment());
                setToolbarTitle(R.string.aboutapp);
                break;
            case R.id.menu_contactus:
                closeDrawer();
                replaceFragment(new ContactUsFragment());
                setToolbarTitle(R.string.contactus);
                break;
            case R.id.menu_myaccount:
                closeDrawer();
                replaceFragment(new ProfileFragment());
                setToolbarTitle(R.string.myaccount);
                break;
            case R.id.menu_logout:
                showBottomSheetFragment(new BottomSheetFragmentLogOut());
                break;
            case R.id.menu_clear:
                showBottomSheetFragment(new BottomSheetFragmentClearCache());
                break;
        }
    }

    public void setToolbarTitle(int title) {
        fragmentTitle.setText(title);
    }

    @Override
    public void onBackPressed() {
        showBottomSheetFragment(new BottomSheetFragmentAskOut());
    }

    @Override
    public int tagLinearLayout() {
        return R.id.fragment_scan_tag;
    }

    @Override
    public void onQrCode(String qrcode) {
        checkNFCTag(new NFCVehicleRequest(qrcode));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the permission result to LocationPermission. That object then calls back
        // onPermissionSuccess or onPermissionFailed on this activity.
        mLocationPermission.onRequestPermissions(requestCode, grantResults, true);
    }

    @Override
    public void onPermissionSuccess() {
        Intent intent = new Intent(this, LocationService.class);
        // Starts the location service only after permission is granted. onDestroy stops the same
        // service, tying its life to this screen.
        Utils.startService(this, intent);
    }

    @Override
    protected void onDestroy() {
        Intent intent = new Intent(this, LocationService.class);
        stopService(intent);
        super.onDestroy();
    }

    @Override
    public void onPermissionFailed(boolean neverAsk) {
        Logging.toast(this, R.string.must_approve_permission);

    }
}
