/*
 * Collects sender, item and receiver details for a courier order, prefilled from values stored by
 * MyPreferences, and submits them through CreateOrderTask. A tap on the order button copies every
 * input into the String fields, requires phone, name and address, and starts the task with this
 * activity's handler. The handler runs on the main thread. On success it writes the copied fields
 * back to MyPreferences, records the returned order number with MyOrderListHelper and opens
 * MyOrderDetailActivity. On failure it shows the message it received. The String fields are the
 * state shared between the click and the later reply.
 */
package com.dalviro.sandi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalviro.sandi.network.CreateOrderTask;
import com.dalviro.sandi.util.MyOrderListHelper;
import com.dalviro.sandi.util.MyPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单活动
 *
 *
 */
public class CreateOrderActivity extends Activity implements View.OnClickListener {

    // 控件
    private Button orderBtn;// 下单按钮
    private RelativeLayout moreBtn;// 更多内容栏
    private LinearLayout moreLayout;// 更多内容列表
    private EditText phoneText;// 发件人电话输入框
    private EditText nameText;// 发件人姓名输入框
    private EditText addressText;// 取件地址输入框
    private EditText productText;// 物品名称输入框
    private EditText weightText;// 物品重量输入框
    private EditText rec_nameText;// 收件人姓名输入框
    private EditText rec_phoneText;// 收件人电话输入框
    private EditText rec_addressText;// 收件地址输入框
    private EditText companyText;// 快递公司输入框
    private EditText remarkText;// 备注输入框
    private ImageView moreImg;// 较多图标，有向上和向下的

    // String
    private String phone;// 发件人电话
    private String name;// 发件人姓名
    private String address;// 取件地址
    private String product;// 物品名称
    private String weight;// 物品重量
    private String rec_name;// 收件人姓名
    private String rec_phone;// 收件人电话
    private String rec_address;// 收件人地址
    private String company;// 快递公司
    private String remark;// 快递备注

    // Context
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.createorder);
        // mContext must be set before initViews, because the prefill calls there read
        // MyPreferences through it.
        mContext = this;
        initViews();
        // Listeners are attached after initViews, since the button fields are null until then.
        orderBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        orderBtn = (Button) findViewById(R.id.createorder_btn);
        moreBtn = (RelativeLayout) findViewById(R.id.createorder_lay_more_btn);
        moreLayout = (LinearLayout) findViewById(R.id.createorder_lay_more_list);
        phoneText = (EditText) findViewById(R.id.createorder_edit_phone);
        nameText = (EditText) findViewById(R.id.createorder_edit_name);
        addressText = (EditText) findViewById(R.id.createorder_edit_address);
        productText = (EditText) findViewById(R.id.createorder_edit_product);
        weightText = (EditText) findViewById(R.id.createorder_edit_weight);
        rec_nameText = (EditText) findViewById(R.id.createorder_edit_receiver_name);
        rec_phoneText = (EditText) findViewById(R.id.createorder_edit_receiver_phone);
        rec_addressText = (EditText) findViewById(R.id.createorder_edit_receiver_address);
        companyText = (EditText) findViewById(R.id.createorder_edit_company);
        remarkText = (EditText) findViewById(R.id.createorder_edit_remark);
        moreImg = (ImageView) findViewById(R.id.createorder_img_more);

        // 设置内容
        phoneText.setText(MyPreferences.getPhone(mContext));
        // The form starts from the values saved after the last successful order; a failed submit
        // saves nothing, so these stay as they were.
        nameText.setText(MyPreferences.getName(mContext));
        addressText.setText(MyPreferences.getAddress(mContext));
        productText.setText(MyPreferences.getProduct(mContext));
        weightText.setText(MyPreferences.getWeight(mContext));
        rec_nameText.setText(MyPreferences.getRecName(mContext));
        rec_phoneText.setText(MyPreferences.getRecPhone(mContext));
        rec_addressText.setText(MyPreferences.getRecAddress(mContext));
        companyText.setText(MyPreferences.getCompany(mContext));
        remarkText.setText(MyPreferences.getRemark(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.createorder_lay_more_btn:// 更多收件人列表
                // Toggles the optional list: when collapsed it shows the downward icon, and when
                // expanded the upward one.
                if (moreLayout.isShown()) {
                    moreLayout.setVisibility(View.GONE);
                    moreImg.setImageResource(R.drawable.icon_more_small_bot);
                } else {
                    moreLayout.setVisibility(View.VISIBLE);
                    moreImg.setImageResource(R.drawable.icon_more_small_top);
                }
                break;
            case R.id.createorder_btn: // 下单
                // 获取输入框内容
                phone = phoneText.getText().toString();
                // The handler later stores these copies, not the live text boxes, so edits made
                // while the task runs are not saved.
                name = nameText.getText().toString();
                address = addressText.getText().toString();
                product = productText.getText().toString();
                weight = weightText.getText().toString();
                rec_name = rec_nameText.getText().toString();
                rec_phone = rec_phoneText.getText().toString();
                rec_address = rec_addressText.getText().toString();
                company = companyText.getText().toString();
                remark = remarkText.getText().toString();
                // Only these three fields are required, and they are checked in this order, so
                // just the first empty one is reported. A value made of spaces counts as filled,
                // and the other seven values may be empty strings.
                if (phone.equals("")) {
                    Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else if (name.equals("")) {
                    Toast.makeText(mContext, "姓名不能为空", Toast.LENGTH_SHORT).show();
                } else if (address.equals("")) {
                    Toast.makeText(mContext, "收件地址不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    CreateOrderTask task = new CreateOrderTask(mContext, handler);
                    // The ten values are passed positionally in this exact order.
                    task.execute(phone, name, address, product, weight, rec_name, rec_phone,
                            rec_address, company, remark);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 下单返回后的操作
     */
    private Handler handler = new Handler() {
        // The Handler is created with the activity on the main thread, so results posted by the
        // task are handled there. Code 1 carries a JSONObject and code 2 a String message; any
        // other code is ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 提交成功
                    // Preferences are written before the reply is parsed, so the form values are
                    // kept for next time even if the reply lacks an order number.
                    Toast.makeText(mContext, "订单提交成功", Toast.LENGTH_SHORT).show();
                    // 存储数据
                    MyPreferences.setName(mContext, name);
                    MyPreferences.setPhone(mContext, phone);
                    MyPreferences.setAddress(mContext, address);
                    MyPreferences.setProduct(mContext, product);
                    MyPreferences.setWeight(mContext, weight);
                    MyPreferences.setRecName(mContext, rec_name);
                    MyPreferences.setRecPhone(mContext, rec_phone);
                    MyPreferences.setRecAddress(mContext, rec_address);
                    MyPreferences.setCompany(mContext, company);
                    MyPreferences.setRemark(mContext, remark);

                    // If order_number or timestamp is missing, the JSONException skips the bill
                    // record and the detail screen; only the success toast and the saved fields
                    // remain.
                    try {
                        JSONObject object = (JSONObject) msg.obj;
                        String code = object.getString("order_number");
                        String time = object.getString("timestamp");
                        // Recording the bill before navigating makes the new order appear in
                        // MyOrderActivity's list.
                        MyOrderListHelper.addBill(mContext, code, time);
                        Intent intent = new Intent(CreateOrderActivity.this,
                                MyOrderDetailActivity.class);
                        Bundle b = new Bundle();
                        // MyOrderDetailActivity reads this ordercode extra to look the order up.
                        b.putString("ordercode", code);
                        intent.putExtras(b);
                        CreateOrderActivity.this.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 2: // 提交失败
                    // On failure msg.obj must be a String; it is shown as is.
                    Toast.makeText(mContext, ((String) msg.obj), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}
