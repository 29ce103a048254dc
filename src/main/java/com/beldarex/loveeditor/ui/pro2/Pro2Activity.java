/*
 * Shows VIP membership offers and lets the user pick a plan and a payment channel, then passes the
 * plan, the amount and the channel to the presenter. The presenter reports back through buySucc or
 * buyFailed. A stored is_vip flag decides at start whether the offers are shown or replaced by an
 * already-VIP state. A successful purchase switches the screen to that same state, and a failed
 * one restores the offers. The presenter's receiver is registered in onStart and unregistered in
 * onDestroy.
 */
package com.beldarex.loveeditor.ui.pro2;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevel.clip.App;
import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.mvp.BaseActivity;
import com.beldarex.loveeditor.ui.notice.NoticeActivity;
import com.beldarex.loveeditor.utils.Preference;
import com.beldarex.loveeditor.view.ActionSheetDialog;
import com.beldarex.loveeditor.view.listener.OnOperItemClickL;

public class Pro2Activity extends BaseActivity<Pro2Presenter> implements Pro2View, View.OnClickListener {
    private ImageView ivClose;
    private ImageView ivHelp;
    private TextView tvVipMon;
    private TextView tvVipSeason;
    private TextView tvVipYear;
    private LinearLayout llVipYear;
    private TextView tvYearHint;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_pro2;
    }

    @Override
    protected void onStart() {
        super.onStart();

        presenter.regReceiver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.unregReceiver(this);
    }

    @Override
    protected Pro2Presenter getPresenter() {
        return new Pro2Presenter(this, rxSwitcher);
    }

    @Override
    protected void initView() {
        ivClose = findViewById(R.id.iv_close);
        ivHelp = findViewById(R.id.iv_help);
        tvVipMon = findViewById(R.id.tv_vip_mon);
        tvVipSeason = findViewById(R.id.tv_vip_season);
        tvVipYear = findViewById(R.id.tv_vip_year);
        llVipYear = findViewById(R.id.ll_vip_year);
        tvYearHint = findViewById(R.id.tv_year_hint);

        // is_vip defaults to false, so a missing value shows the offers. For a VIP, all three plan
        // views are disabled and the year text becomes a badge. The month view stays INVISIBLE and
        // keeps its space, while the season view and the hint are GONE.
        if(Preference.getBoolean("is_vip", false)) {
            tvVipSeason.setEnabled(false);
            tvVipMon.setEnabled(false);
            llVipYear.setEnabled(false);

            tvVipMon.setVisibility(View.INVISIBLE);
            tvVipSeason.setVisibility(View.GONE);
            tvYearHint.setVisibility(View.GONE);
            tvVipYear.setText("已是VIP会员");

            // setCompoundDrawables needs the drawable's bounds already set, so they are set from
            // its minimum size first.
            Drawable drawable = getResources().getDrawable(R.drawable.ic_my_login_yellow);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            tvVipYear.setCompoundDrawables(drawable,null,null,null);
            tvVipYear.setCompoundDrawablePadding(24);

        } else {
            tvVipSeason.setEnabled(true);
            tvVipMon.setEnabled(true);
            llVipYear.setEnabled(true);

            tvVipMon.setVisibility(View.VISIBLE);
            tvYearHint.setVisibility(View.VISIBLE);
            tvVipSeason.setVisibility(View.VISIBLE);
            // If App.getPrice() throws, a fixed monthly label is shown instead.
            try {
                tvVipMon.setText("月费会员 "+ App.getPrice()+" 原价25");
            } catch (Exception e) {
                tvVipMon.setText("月费会员 18 原价25");
            }
            tvVipYear.setCompoundDrawables(null,null,null,null);
            tvVipYear.setText("年费会员");
            tvYearHint.setText("98元 原价336 （平均8元/月）");
        }


        // An isPay extra of true opens the payment-method sheet at once with type 2, the type the
        // season button uses.
        if(getIntent().getBooleanExtra("isPay",false)){
            actionSheetDialog(2);
        }

    }

    @Override
    protected void setListener() {
        ivClose.setOnClickListener(this);
        ivHelp.setOnClickListener(this);
        tvVipMon.setOnClickListener(this);
        tvVipSeason.setOnClickListener(this);
        llVipYear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tv_vip_mon, tv_vip_season and ll_vip_year views record buy types 1, 2 and 4 on the
        // presenter. Each then opens the sheet with the same type, which selects the amount sent.
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_help:
                Intent intent = new Intent(this, NoticeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_vip_mon:
                presenter.setBuyType(1);
                actionSheetDialog(1);

                break;
            case R.id.tv_vip_season:
                presenter.setBuyType(2);
                actionSheetDialog(2);
                break;
            case R.id.ll_vip_year:
                presenter.setBuyType(4);
                actionSheetDialog(4);
                break;
        }
    }

    /**
     * 显示selectPayWay弹窗
     */
    private void actionSheetDialog(final int type) {
        // Items are matched by their text, so these labels and the comparisons below must stay
        // identical.
        final String[] stringItems = {"微信支付", "支付宝支付"};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, null);
        dialog.title("请选择支付方式").titleTextSize_SP(14.5f).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // WeChat amounts are the price string with two zeros appended, 100 times the
                // Alipay value: a price of "18" gives 1800 here and 18 below. Types 2 and 4 use
                // fixed amounts, and any other type falls back to the year amount.
                if ("微信支付".equals(stringItems[position])) {
                    switch (type){
                        case 1:
                            try{
                                presenter.setPrice(Integer.parseInt(App.getPrice()+"00"));
                                // The payment note embeds the stored app_id preference.
                                presenter.payViaWeChat(Pro2Activity.this,Integer.parseInt(App.getPrice()+"00"),"您的付费凭证【"+ Preference.getString("app_id")+"】联运11E");
                            } catch (Exception e) {
                                presenter.setPrice(1500);
                                presenter.payViaWeChat(Pro2Activity.this,1800,"您的付费凭证【"+ Preference.getString("app_id")+"】联运11E");
                            }

                        break;
                        case 2:
                            presenter.setPrice(4000);
                            presenter.payViaWeChat(Pro2Activity.this,4000,"您的付费凭证【"+ Preference.getString("app_id")+"】联运11E");
                             break;
                        case 4:
                            presenter.setPrice(9800);
                            presenter.payViaWeChat(Pro2Activity.this,9800,"您的付费凭证【"+ Preference.getString("app_id")+"】联运11E");
                            break;
                        default:
                            presenter.setPrice(9800);
                            presenter.payViaWeChat(Pro2Activity.this,9800,"您的付费凭证【"+ Preference.getString("app_id")+"】联运11E");
                            break;
                    }
                } else if ("支付宝支付".equals(stringItems[position])) {
                    // Alipay only sets the price on the presenter and then starts the payment,
                    // without the two extra zeros: type 2 gives 40.
                    switch (type){
                        case 1:
                            try{
                                presenter.setPrice(Integer.parseInt(App.getPrice()));
                            } catch (Exception e) {
                                presenter.setPrice(15);
                            }
                            presenter.payViaAlipay(Pro2Activity.this);
                            break;
                        case 2:
                            presenter.setPrice(40);
                            presenter.payViaAlipay(Pro2Activity.this);
                            break;
                        case 4:
                            presenter.setPrice(98);
                            presenter.payViaAlipay(Pro2Activity.this);
                            break;
                        default:
                            presenter.setPrice(98);
                            presenter.payViaAlipay(Pro2Activity.this);
                            break;
                    }
                }
                // The sheet is dismissed after any item is tapped, including one that matches
                // neither label.
                dialog.dismiss();
            }
        });
    }


    @Override
    public void buySucc(String app_id) {
        Toast.makeText(Pro2Activity.this, "支付成功~"+app_id, Toast.LENGTH_SHORT).show();
        tvVipSeason.setEnabled(false);
        tvVipMon.setEnabled(false);
        llVipYear.setEnabled(false);

        tvVipMon.setVisibility(View.INVISIBLE);
        tvVipSeason.setVisibility(View.GONE);
        tvYearHint.setVisibility(View.GONE);
        tvVipYear.setText("已是VIP会员");

        Drawable drawable = getResources().getDrawable(R.drawable.ic_my_login_yellow);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        tvVipYear.setCompoundDrawables(drawable,null,null,null);
        tvVipYear.setCompoundDrawablePadding(24);
    }

    @Override
    public void buyFailed(String app_id) {
        Toast.makeText(Pro2Activity.this, "支付失败~"+app_id, Toast.LENGTH_SHORT).show();

        tvVipSeason.setEnabled(true);
        tvVipMon.setEnabled(true);
        llVipYear.setEnabled(true);

        tvVipMon.setVisibility(View.VISIBLE);
        tvYearHint.setVisibility(View.VISIBLE);
        tvVipSeason.setVisibility(View.VISIBLE);
        tvVipYear.setCompoundDrawables(null,null,null,null);
        tvVipYear.setText("年费会员");
        tvYearHint.setText("98元 原价336 （平均8元/月）");
    }
}
