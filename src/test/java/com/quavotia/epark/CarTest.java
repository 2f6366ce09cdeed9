/*
 * Exercises the car screens against the test server. Tests seed cars straight into a User's "cars"
 * list, open MyCarActivity, AddCarActivity, CertifyActivity and the pickers with Robolectric, and
 * check both the rows on screen and the maps the server stored. typePlate enters a plate through
 * the custom keyboard, as a user would, and AccountTest reuses it for its register flow. A screen
 * started for a result is built from the intent its opener recorded, and receiveResult hands its
 * result back so the opener's handling runs. settle follows the taps that send requests.
 */
package com.quavotia.epark;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quavotia.epark.activity.AddCarActivity;
import com.quavotia.epark.activity.CertifyActivity;
import com.quavotia.epark.activity.MyCarActivity;
import com.quavotia.epark.activity.RegisterActivity;
import com.quavotia.epark.activity.SelectBrandActivity;
import com.quavotia.epark.activity.SelectCarModelActivity;
import com.quavotia.epark.activity.SelectCityCodeActivity;
import com.quavotia.epark.activity.SelectProvincesActivity;
import com.quavotia.epark.standin.User;
import com.quavotia.epark.utils.DResultCodes;
import com.quavotia.epark.widget.XKeyboardView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The car jobs: my cars, adding a car on the plate keyboard, unbinding, the certification of a
 * plate bound elsewhere, the register-mode return and the plate / model pickers.
 */
public class CarTest extends AppTestCase {

    /** Taps the plate cells, then the keys of each character on the keyboard each cell shows. */
    static void typePlate(Activity addCar, String plate) {
        // Clicking the plate cells shows the keyboard; its visibility is asserted before every
        // character, so a keyboard that hides itself early fails the test.
        addCar.findViewById(R.id.gpvPlateNumber).performClick();
        XKeyboardView keyboard = addCar.findViewById(R.id.view_keyboard);
        for (char c : plate.toCharArray()) {
            assertEquals(View.VISIBLE, keyboard.getVisibility());
            Keyboard.Key key = null;
            // The keyboard is read afresh for each character, so a layout switch after the first
            // one is followed. Every key is scanned, and the last whose label equals the character
            // wins.
            for (Keyboard.Key each : keyboard.getKeyboard().getKeys()) {
                if (String.valueOf(c).equals(String.valueOf(each.label))) {
                    key = each;
                }
            }
            // Sends the key's first code as a press would; every character of plate must be some
            // key's label on the keyboard shown at that moment.
            keyboard.onKey(key.codes[0], key.codes);
        }
    }

    /**
     * Adds a car map straight to the user's server list, bypassing the add screen: a fresh id,
     * car_type 0, model 5 and the caller's is_active flag.
     */
    private static Map<String, Object> car(User user, String plate, String active) {
        Map<String, Object> car = new HashMap<>();
        car.put("id", String.valueOf(server.store().nextId()));
        car.put("plate_number", plate);
        car.put("car_type", "0");
        car.put("car_model_id", "5");
        car.put("is_active", active);
        car.put("refuse_reason", null);
        user.list("cars").add(car);
        return car;
    }

    /**
     * Reads the adapter from the list on every call, so a test sees whichever adapter is currently
     * set on the view.
     */
    private static ListAdapter cars(Activity myCar) {
        return ((android.widget.ListView) myCar.findViewById(R.id.my_vehicle_lv)).getAdapter();
    }

    @Test
    public void addedCarShowsInMyCar() {
        User user = signedIn("13700000001");
        // The controller is kept so the screen can be paused and resumed after the car is added.
        ActivityController<MyCarActivity> controller = Robolectric.buildActivity(MyCarActivity.class).setup();
        MyCarActivity myCar = controller.get();
        settle();
        // With no cars the empty view shows; the next button then starts AddCarActivity for
        // request 1060.
        assertEquals(View.VISIBLE, myCar.findViewById(R.id.mTvNoData).getVisibility());
        myCar.findViewById(R.id.lpActNext).performClick();
        ShadowActivity.IntentForResult next = shadowOf(myCar).getNextStartedActivityForResult();
        assertEquals(1060, next.requestCode);
        AddCarActivity addCar = start(AddCarActivity.class, next.intent);
        typePlate(addCar, "甘A12345");
        // The yellow-car toggle before saving is what makes the stored car_type 1 and the row's
        // type label the one asserted below.
        addCar.findViewById(R.id.mTvIsYellowCar).performClick();
        addCar.findViewById(R.id.ass_tv).performClick();
        settle();
        assertEquals(AddCarActivity.RESULT_ADD_CAR, shadowOf(addCar).getResultCode());
        assertTrue(addCar.isFinishing());
        assertEquals("1", user.list("cars").get(0).get("car_type"));
        // Pause then resume brings the list up to date; the count and the first row's plate and
        // label come from the reloaded data.
        controller.pause().resume();
        settle();
        assertEquals(1, cars(myCar).getCount());
        View row = cars(myCar).getView(0, null, null);
        assertEquals("甘A12345", ((TextView) row.findViewById(R.id.item_car_tv_plate)).getText().toString());
        assertEquals("黄牌", ((TextView) row.findViewById(R.id.item_car_tv_type)).getText().toString());
    }

    @Test
    public void unbindOnceAMonth() {
        User user = signedIn("13700000002");
        // Two active cars. Unbinding the first leaves only the second, on screen and in the server
        // list.
        car(user, "甘A11111", "1");
        car(user, "甘A22222", "1");
        MyCarActivity myCar = Robolectric.buildActivity(MyCarActivity.class).setup().get();
        settle();
        cars(myCar).getView(0, null, null).findViewById(R.id.item_car_ll_del).performClick();
        // btn_pos is the confirm button of the dialog the delete tap shows.
        latestDialog().findViewById(R.id.btn_pos).performClick();
        settle();
        assertEquals(1, cars(myCar).getCount());
        assertEquals("甘A22222", user.list("cars").get(0).get("plate_number"));
        // the second unbind in the same month is refused
        cars(myCar).getView(0, null, null).findViewById(R.id.item_car_ll_del).performClick();
        latestDialog().findViewById(R.id.btn_pos).performClick();
        settle();
        // The second unbind is refused with DResultCodes text 154, and neither the server list nor
        // the rows change.
        assertEquals(DResultCodes.getText(154), latestToast());
        assertEquals(1, user.list("cars").size());
        assertEquals(1, cars(myCar).getCount());
    }

    @Test
    public void duplicatePlateAsksForCertificationWhichUploadsThePhoto() {
        // signedIn runs twice: the first account gets the plate, then the second becomes the
        // session the add screen uses.
        car(signedIn("13700000003"), "甘B33333", "1");
        User user = signedIn("13700000004");
        AddCarActivity addCar = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        typePlate(addCar, "甘B33333");
        addCar.findViewById(R.id.mTvIsYellowCar).performClick();
        addCar.findViewById(R.id.ass_tv).performClick();
        // The plate is already bound to the other account, so instead of storing a car the screen
        // shows the certification dialog and the user's list stays empty.
        settle();
        assertEquals("添加车辆需进行车辆信息认证，请准备好认证所需的车架号和发动机号等信息。",
                ((TextView) latestDialog().findViewById(R.id.txt_msg)).getText().toString());
        assertTrue(user.list("cars").isEmpty());
        latestDialog().findViewById(R.id.btn_pos).performClick();
        // Confirming starts CertifyActivity for a result, with the plate as its plate_number
        // extra.
        ShadowActivity.IntentForResult next = shadowOf(addCar).getNextStartedActivityForResult();
        assertEquals("甘B33333", next.intent.getStringExtra("plate_number"));
        CertifyActivity certify = start(CertifyActivity.class, next.intent);
        // without a photo nothing is sent
        certify.findViewById(R.id.mTvCertify).performClick();
        assertEquals("请先上传证件", latestToast());
        certify.findViewById(R.id.mIvUpLoad).performClick();
        // The album choice of the photo dialog supplies the image; settling lets that finish
        // before certify is tapped again.
        latestDialog().findViewById(R.id.setting_photo_tv_album).performClick();
        settle();
        certify.findViewById(R.id.mTvCertify).performClick();
        settle();
        // Certification stores one car with is_active 0, car_type 1 from the toggle, and
        // audit_photo a path to a non-empty file.
        List<Map<String, Object>> cars = user.list("cars");
        assertEquals(1, cars.size());
        assertEquals("0", cars.get(0).get("is_active"));
        assertEquals("1", cars.get(0).get("car_type"));
        assertTrue(new File((String) cars.get(0).get("audit_photo")).length() > 0);
        // Confirming the success dialog sets RESULT_OK on CertifyActivity; that result handed back
        // to AddCarActivity finishes it.
        latestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(certify).getResultCode());
        shadowOf(addCar).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(addCar.isFinishing());
    }

    @Test
    public void registerModeReturnsThePlate() {
        // Opened from RegisterActivity, the add screen returns RESULT_REGISTER_ADD_CAR with the
        // plate right after the tap, with no settle, and register shows that plate.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.register_tv_add_plate_number).performClick();
        ShadowActivity.IntentForResult next = shadowOf(register).getNextStartedActivityForResult();
        AddCarActivity addCar = start(AddCarActivity.class, next.intent);
        typePlate(addCar, "粤Z1234港");
        addCar.findViewById(R.id.ass_tv).performClick();
        assertEquals(AddCarActivity.RESULT_REGISTER_ADD_CAR, shadowOf(addCar).getResultCode());
        shadowOf(register).receiveResult(next.intent, shadowOf(addCar).getResultCode(), shadowOf(addCar).getResultIntent());
        assertEquals("粤Z1234港", ((TextView) register.findViewById(R.id.register_tv_plate_number)).getText().toString());
    }

    @Test
    public void pickersReturnPlatePrefixAndModel() {
        SelectProvincesActivity provinces = Robolectric.buildActivity(SelectProvincesActivity.class).setup().get();
        ((GridView) provinces.findViewById(R.id.select_provinces_gv)).performItemClick(null, 18, 0);
        ShadowActivity.IntentForResult next = shadowOf(provinces).getNextStartedActivityForResult();
        SelectCityCodeActivity<?> city = start(SelectCityCodeActivity.class, next.intent);
        ((GridView) city.findViewById(R.id.select_city_code_gv)).performItemClick(null, 0, 0);
        shadowOf(provinces).receiveResult(next.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals(SelectProvincesActivity.RESULT_PROVINCE_CODE, shadowOf(provinces).getResultCode());
        assertEquals("甘A", shadowOf(provinces).getResultIntent().getStringExtra("code"));

        SelectBrandActivity<?> brands = Robolectric.buildActivity(SelectBrandActivity.class).setup().get();
        settle();
        GridView brandGrid = brands.findViewById(R.id.select_brand_gv);
        // The three brands and two models come from the server. Tapping a brand only sets its
        // result, so the test builds the model screen's intent itself from brand_info's name and
        // id.
        assertEquals(3, brandGrid.getAdapter().getCount());
        brandGrid.performItemClick(null, 0, 0);
        Map<?, ?> brand = (Map<?, ?>) shadowOf(brands).getResultIntent().getSerializableExtra("brand_info");
        Intent intent = new Intent(brands, SelectCarModelActivity.class)
                .putExtra("brand_name", (String) brand.get("name")).putExtra("car_brand_id", (String) brand.get("id"));
        SelectCarModelActivity<?> models = start(SelectCarModelActivity.class, intent);
        settle();
        GridView modelGrid = models.findViewById(R.id.select_model_gv);
        assertEquals(2, modelGrid.getAdapter().getCount());
        modelGrid.performItemClick(null, 1, 0);
        assertEquals(SelectCarModelActivity.RESULT_SELECT_CAR_MODEL, shadowOf(models).getResultCode());
        // The second model has id 5, the same car_model_id that car() seeds.
        assertEquals("5", ((Map<?, ?>) shadowOf(models).getResultIntent().getSerializableExtra("model_info")).get("id"));
    }
}
