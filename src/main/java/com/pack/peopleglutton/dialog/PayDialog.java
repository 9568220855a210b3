/*
 * Shows a bottom sheet that displays an amount and lets the user choose one of two payment types
 * before confirming. payType starts at 1. The two rows switch it and swap the radio images.
 * Confirm passes payType to PayListener.onPay and dismisses. setMoney must be called before
 * setUiBeforShow, which formats the stored amount.
 */
package com.pack.peopleglutton.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.cache.MediaScanner;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.pack.peopleglutton.R;

public class PayDialog extends BottomBaseDialog<PayDialog> implements View.OnClickListener {

    private Context context;
    private LinearLayout alipayLayout;
    private ImageView alipaySelect;
    private LinearLayout wechatPayLayout;
    private ImageView wechatPaySelect;
    private TextView moneyTv;
    private TextView confirmPayTv;

    private String money;
    private int payType = 1;        //1=支付宝 2=微信

    private PayListener payListener;

    public PayDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_pay, null);

        alipayLayout = (LinearLayout) view.findViewById(R.id.ll_alipay);
        alipaySelect = (ImageView) view.findViewById(R.id.iv_alipay_select);
        wechatPayLayout = (LinearLayout) view.findViewById(R.id.ll_wechatpay);
        wechatPaySelect = (ImageView) view.findViewById(R.id.iv_wechatpay_select);

        moneyTv = (TextView) view.findViewById(R.id.tv_money);
        confirmPayTv = (TextView) view.findViewById(R.id.tv_comfirm_pay);

        return view;
    }

    @Override
    public void setUiBeforShow() {
        // Clicks are wired here rather than in onCreateView, so they are active only once
        // setUiBeforShow has run.
        alipayLayout.setOnClickListener(this);
        wechatPayLayout.setOnClickListener(this);
        confirmPayTv.setOnClickListener(this);

        // The amount text comes from MediaScanner.format(money, true).
        moneyTv.setText(MediaScanner.format(money, true));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_alipay: {
                // Tapping the row that is already selected changes nothing.
                if (payType != 1) {
                    payType = 1;
                    alipaySelect.setImageResource(R.mipmap.icon_radio_pre);
                    wechatPaySelect.setImageResource(R.mipmap.icon_radio_nor);
                }
            }
            break;

            case R.id.ll_wechatpay: {
                if (payType != 2) {
                    payType = 2;
                    alipaySelect.setImageResource(R.mipmap.icon_radio_nor);
                    wechatPaySelect.setImageResource(R.mipmap.icon_radio_pre);
                }
            }
            break;

            case R.id.tv_comfirm_pay: {
                // The boolean returned by onPay is not read here; the sheet dismisses whatever it
                // returns.
                if (payListener != null) {
                    payListener.onPay(payType);
                }
                dismiss();
            }
            break;
        }
    }

    public PayDialog setMoney(String money) {
        this.money = money;
        return this;
    }

    public PayDialog setPayListener(PayListener payListener) {
        this.payListener = payListener;
        return this;
    }

    public interface PayListener {
        boolean onPay(int payType); //type:1 支付宝，2：微信
    }
}
