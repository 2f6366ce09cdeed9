/*
 * Wallet screen that shows a balance passed in by the caller and links to coupons, points, bills
 * and top-up. The balance string in msMoney is kept as state: it is shown on load and then
 * increased in place when the top-up screen returns a fee. The balance is not fetched again.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPTextUtil;

import java.math.BigDecimal;

public class MyWalletActivity extends BaseActivity {

    private TextView moTvBalance, moTvTopup;
    /**
     * Holding the two navigation rows in an array lets setListener attach the same handler in one
     * loop.
     */
    private RelativeLayout[] moRlNavigation;
    private String msMoney;//账户的钱
    /**
     * Request code that onActivityResult checks, so only results from the top-up launch change the
     * balance.
     */
    private final static int REQUEST_TOP_UP = 0x406;

    @Override
    public void initTitle() {
        setTitleText(R.string.my_wallet);
        setNextImagResource(R.drawable.bill);
    }

    @Override
    protected boolean onPageNext() {
        LPActivityUtil.startActivity(this, BillDetailsActivity.class, null);
        return super.onPageNext();
    }

    @Override
    public void initView() {
        moTvBalance = (TextView) get(R.id.my_wallet_tv_balance);
        moTvTopup = (TextView) get(R.id.my_wallet_tv_top_up);

        moRlNavigation = new RelativeLayout[]{
                (RelativeLayout) get(R.id.my_wallet_rl_coupons),
                (RelativeLayout) get(R.id.my_wallet_rl_integral)
        };
    }

    @Override
    public void setDataToView() {
        // The balance comes only from the launching intent's "money" extra. If that extra is
        // empty, the layout's default text stays and the balance starts at zero on a top-up.
        msMoney = getIntent().getStringExtra("money");
        if (!LPTextUtil.isEmpty(msMoney)) {
            moTvBalance.setText(msMoney + "元");
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        moTvTopup.setOnClickListener(this);
        // All three clickable views route to onLPonClick through this activity.
        for (RelativeLayout mlRlItem : moRlNavigation) {
            mlRlItem.setOnClickListener(this);
        }
    }

    @Override
    public void onLPonClick(View v) {
        super.onLPonClick(v);
        switch (v.getId()) {
            case R.id.my_wallet_rl_coupons:
                LPActivityUtil.startActivity(this, MyCouponsListActivity.class, null);
                break;
            case R.id.my_wallet_rl_integral:
                LPActivityUtil.startActivity(this, MyIntegralActivity_.class, null);
                break;
            case R.id.my_wallet_tv_top_up:
                // Launched for a result so the returned "fee" can be added to the balance.
                LPActivityUtil.startActivityForResult(this, TopUpActivity.class, null, REQUEST_TOP_UP);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_TOP_UP from the top-up screen changes the balance shown here.
        if (requestCode == REQUEST_TOP_UP && resultCode == TopUpActivity.RESULT_TOP_UP) {
            // The balance is updated locally instead of being fetched again, summed exactly as
            // decimals. For example, "12.50" plus a returned fee of 10.0 becomes "22.50". msMoney
            // must parse as a decimal number.
            BigDecimal balance = LPTextUtil.isEmpty(msMoney) ? BigDecimal.ZERO : new BigDecimal(msMoney);
            // "fee" defaults to 0 when absent. Going through String.valueOf keeps the float's
            // short decimal form: 0.1f becomes "0.1", whereas new BigDecimal(0.1f) would carry the
            // float's long binary expansion.
            msMoney = balance.add(new BigDecimal(String.valueOf(data.getFloatExtra("fee", 0)))).toString();
            moTvBalance.setText(msMoney + "元");
        }
    }

    @Override
    public int getContentView() {
        return R.layout.act_my_wallet;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_ALL_IMG;
    }
}
