/*
 * Runs the game's purchase flow on top of the Cocos activity. It forwards lifecycle calls to
 * SDKWrapper, obtains and keeps a login token, loads payment channels and shop items, shows the
 * item and payment dialogs, creates orders, and turns wallet growth into health for the script
 * side. Control passes between the static methods through the Handler built in initHandler. Each
 * HTTP success sends a message code whose case starts the next step, giving the order guest login
 * (1), login (2), hall entry (3), channels (4), shop list (6), while a saved token starts at code
 * 2. The static fields token, channel, product_id, jsonCard and paymentChannels carry state
 * between steps, and instance must be set by onCreate before any static method runs.
 */
package com.cocos.game;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvatro.tokenization.model.TokenDetails;
import com.cocos.lib.CocosActivity;
import com.cocos.service.SDKWrapper;
import com.example.cardcko.activity.CkoCardActivity;
import com.xiaoxiaole.test1.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends CocosActivity {
    private static final int RC_SIGN_IN = 9001;
    private static final String TAG = "AppActivity";
    private String valueID;
    /**
     * 获取请求的channel
     */
    public static String channel;
    /**
     * Channel names from the last payments/channels reply. showPaymentMethodDialog builds one
     * button per entry and refuses to open while this is null or empty.
     */
    public static JSONArray paymentChannels;

    /**
     *获取信用卡请求数据
     */
    public static JSONObject jsonCard;
    /**
     * Id of the item to buy. Code 6 sets it to the cheapest item, and each payment button
     * overwrites it with the chosen item before paymentCreate sends it.
     */
    public static int product_id;

    /**
     * Most recently created activity, set in onCreate. Every static method reaches its Context,
     * dialogs and SharedPreferences through this field.
     */
    private static AppActivity instance;
    /**
     * Dispatcher created in initHandler. Message codes 1 to 8 select the next step of the login,
     * shop and payment chain.
     */
    public static Handler handler;

    /**
     * Kept static so that the failure callbacks inside the static request methods can close it
     * through handler.post and hideLoadingDialog.
     */
    public static Dialog loadingDialog;

    public RecyclerView rvBuyCoins;

    public static String purchases;

    /**
     * token
     */
    public static String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 启用沉浸式模式
        setupStatusBar();

        super.onCreate(savedInstanceState);
        SDKWrapper.shared().init(this);

        // Must be set before getSavedToken runs below, because getSavedToken returns null while
        // instance is null and every later static request reads it.
        instance = this;
        loadingDialog = null;
        // Registration lets onMessageEvent receive posted TokenDetails events. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        // 初始化Handler
        initHandler();

        // 应用启动时加载本地保存的 Token
        String savedToken = getSavedToken();
        // An empty saved string counts as no token, so token is non-null after onCreate. Only
        // clearToken later sets it to null.
        if (savedToken != null && !savedToken.isEmpty()) {
            token = savedToken;
            Log.d(TAG, " 应用启动时加载本地 Token");
        } else {
            token = "";
            Log.d(TAG, " 应用启动时没有找到本地 Token");
        }
    }

    /**
     * 设置沉浸式状态栏模式
     */
    private void setupStatusBar() {
        Window window = getWindow();

        // 允许绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // 设置状态栏背景透明
        window.setStatusBarColor(Color.TRANSPARENT);

        // 设置UI可见性：布局稳定 + 内容延伸到状态栏下 + 全屏 + 沉浸式自动隐藏
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // FULLSCREEN hides the status bar, LAYOUT flags let content extend under it, and
        // IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing these flags.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * 窗口获得焦点时重新设置沉浸式模式
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only on gaining focus. Losing focus, as when one of this class's dialogs opens,
        // changes nothing, and the flags are applied again once focus returns.
        if (hasFocus) {
            setupStatusBar(); // 重新设置沉浸式UI
        }
    }

    //收到Token消息回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TokenDetails event) {

        Log.d("进入到onMessageEvent", "onMessageEvent");

        // Handled as code 5, which builds jsonCard from this event and calls paymentCreate. The
        // Credit Card button sets channel to CREDITCARD before opening the card screen, so
        // paymentCreate then attaches the card data.
        Message msg = new Message();
        msg.obj = event;
        msg.what = 5;
        handler.sendMessage(msg);
    }

        /**
         * A Handler built without a Looper binds to the calling thread's looper. Because onCreate
         * calls this on the main thread, every case below runs there, and request callbacks can
         * hand UI work to it from any thread.
         */
        private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Guest login succeeded, so log in with the same device id to obtain a token.
                    case 1:
                        accountLogin();
                        break;
                    // A token is held, so enter the hall. Both a fresh login and a saved token
                    // lead here.
                    case 2:
                        initHall();
                        break;
                    // The hall was entered, so load the payment channels before the item list.
                    case 3:
                        Log.d("调用initPaymentChannels","调用initPaymentChannels");
                        initPaymentChannels();
                        break;
                        // 调用shopinfo
                    case 4:
                       // Channels are loaded, so request the shop items. Their reply comes back as
                       // code 6.
                       shopInfo();
                       break;
                       //paymentCreate
                    case  5:
                        // msg.obj is the TokenDetails from onMessageEvent. Every field is stored
                        // as a string, and paymentCreate nests the object under credit.
                        TokenDetails tokenDetails = (TokenDetails) msg.obj;
                        //获取到的信用卡token
                         jsonCard = new JSONObject();
                        try {
                            jsonCard.put("token", tokenDetails.getToken());
                            jsonCard.put("expiry_month", String.valueOf(tokenDetails.getExpiryMonth()));
                            jsonCard.put("expiry_year", String.valueOf(tokenDetails.getExpiryYear()));
                            jsonCard.put("bin", String.valueOf(tokenDetails.getBin()));
                            jsonCard.put("scheme", String.valueOf(tokenDetails.getScheme()));
                            jsonCard.put("last_4", String.valueOf(tokenDetails.getLast4()));

                            Log.d("上传cocos的json数据", "信用卡数据已生成");
                            paymentCreate();
                        }catch (JSONException e){
                            // A JSON error is rethrown unchecked, so paymentCreate is not reached
                            // for this event.
                            throw new RuntimeException(e);
                        }

                        break;
                    case  6:
                    {
                        // 隐藏loading
                        hideLoadingDialog();

                        // msg.obj is the raw shopInfo reply, read as {data:{info:[{id, price},
                        // ...]}} with price in cents, as the dialogs divide it by 100.
                        String shopInfoRep = String.valueOf(msg.obj);

                        // An empty info array opens no dialog, and the spinner has already been
                        // hidden above.
                        List<BuyContent> buyContentList = new ArrayList<>();
                        try {
                            // 解析JSON
                             JSONObject jsonObject = new JSONObject(shopInfoRep);
                             JSONObject dataObject = jsonObject.getJSONObject("data");
                             JSONArray  infoArray = dataObject.getJSONArray("info");

                             for (int i = 0; i < infoArray.length(); i++) {
                                 JSONObject item = infoArray.getJSONObject(i);

                                 Log.d("遍历priceid", String.valueOf(item.getInt("id")));
                                 buyContentList.add(new BuyContent(item.getInt("price"), item.getInt("id")));
                             }
                        }catch (JSONException e){
                            throw new RuntimeException(e);
                        }

                        // 按价格升序排序后显示列表弹窗
                        if (buyContentList.size() > 0) {
                            // Sorting makes index 0 the cheapest item, which product_id and the
                            // price label take. For example, prices 499, 99 and 199 sort to 99,
                            // 199 and 499, so the item priced 99 comes first.
                            Collections.sort(buyContentList, new Comparator<BuyContent>() {
                                @Override
                                public int compare(BuyContent o1, BuyContent o2) {
                                    return Integer.compare(o1.getPrice(), o2.getPrice());
                                }
                            });


                            /**
                             * 默认选中价格最低的商品
                             */
                            product_id = buyContentList.get(0).getId();

                            //显示自定义弹窗
                            showCoinsDialog(buyContentList);
                        }
                        break;
                    }
                    case 7:
                        // Re-read the wallet. This code is sent after a non-PayPal order and by
                        // the onStart timer when a token is held.
                        hallWallet();
                        break;
                      //打开支付页面
                    case 8:
                        // msg.obj is the pay_link from a PayPal order. An empty link opens
                        // nothing.
                        String url = (String) msg.obj;

                        if (!url.isEmpty()) {
                            Util.utilToWeb(instance,url);
                        }
                        break;
                }
            }
        };
    }

    // ==================== Loading Dialog 方法 ====================

    /**
     * 显示 loading 对话框
     */
    public static void showLoadingDialog() {
        // Created once from instance and then reused; onCreate drops the one of an earlier
        // activity. Because it is not cancelable, it closes only through hideLoadingDialog, which
        // code 6 and the failures of the requests that lead to it call.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(instance);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.dialog_loading);

            // 禁止点击外部取消
            loadingDialog.setCancelable(false);

            // 设置dialog背景透明
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawable(
                        new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT)
                );
            }
        }
        // Called on every request, so a second call while the dialog is open reuses the same
        // dialog.
        loadingDialog.show();
    }

    /**
     * 隐藏 loading 对话框
     */
    private void hideLoadingDialog() {
        // Does nothing when no dialog exists or it is already closed, so every failure path can
        // call it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // ==================== Dialog 方法 ====================

    private void showCoinsDialog(List<BuyContent> buyContentList) {
        // 创建和显示对话框
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_buy);

        // Both views come from dialog_buy. tvTotalCoins starts at the cheapest item's price and
        // changes when an item is tapped.
        TextView tvTotalCoins = dialog.findViewById(R.id.tvTotalCoinsNum);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);

        if (buyContentList != null && !buyContentList.isEmpty()) {
            BuyContent cheapest = buyContentList.get(0);
            // Converts cents to dollars. For example, 499 gives 4.99, shown as "$4.99".
            double dollarPrice = cheapest.getPrice() / 100.00;
            String displayPrice = String.format("$%.2f", dollarPrice);
            tvTotalCoins.setText(displayPrice);

        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tapping an item closes this dialog and opens the payment choice with that item's price
        // and id. product_id changes only when a channel button is pressed there.
        recyclerView.setAdapter(new BuyCoinAdapter(instance, buyContentList, new BuyCoinAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, BuyContent item) {
                double dollarPrice = item.getPrice() / 100.00;
                String displayPrice = String.format("$%.2f", dollarPrice);
                tvTotalCoins.setText(displayPrice);
                Log.d(TAG, "选中商品: 位置=" + position + ", 价格=" + dollarPrice + ", ID=" + item.getId());

                // 关闭当前弹窗
                dialog.dismiss();

                // 显示支付方式选择弹窗
                showPaymentMethodDialog(item.getPrice(),item.getId());
            }
        }));

        // 设置对话框大小
        dialog.show();
        // Sets full width and a fixed height of 500 dp converted to pixels with the display
        // density. For example, density 3.0 gives 1500 px.
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));


            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

            float density = getResources().getDisplayMetrics().density;
            layoutParams.height = (int) (500 * density);

            window.setAttributes(layoutParams);
        }
    }

    /**
     * 显示支付方式选择弹窗
     * @param price 选中的商品价格（单位：分）
     * @param productId 选中的商品ID
     */
    private void showPaymentMethodDialog(int price, int productId) {
        // 检查 paymentChannels 是否可用
        if (paymentChannels == null || paymentChannels.length() == 0) {
            Log.e(TAG, "支付方式列表为空");
            Toast.makeText(this, "No payment methods available", Toast.LENGTH_SHORT).show();
            return;
        }

        // Built in code rather than from a layout: a title, one button per channel, then Cancel.
        // Tapping outside closes it because it is cancelable.
        final Dialog paymentDialog = new Dialog(this);
        paymentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        paymentDialog.setCancelable(true);

        // 创建主布局
        android.widget.LinearLayout mainLayout = new android.widget.LinearLayout(this);
        mainLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
        mainLayout.setPadding(50, 50, 50, 50);
        mainLayout.setBackgroundColor(Color.WHITE);

        // 添加标题
        TextView tvTitle = new TextView(this);
        tvTitle.setText("Select Payment Method");
        tvTitle.setTextSize(20);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setPadding(0, 0, 0, 30);
        tvTitle.setGravity(android.view.Gravity.CENTER);
        mainLayout.addView(tvTitle);

        try {
            // 遍历 paymentChannels，创建对应的按钮
            for (int i = 0; i < paymentChannels.length(); i++) {
                // A JSON error stops adding further channel buttons. The buttons made so far and
                // Cancel are still shown.
                String channelName = paymentChannels.getString(i);

                Log.d(TAG, "添加支付方式按钮: " + channelName);

                // 创建按钮
                Button button = new Button(this);
                android.widget.LinearLayout.LayoutParams btnParams = new android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                );
                btnParams.setMargins(0, 0, 0, 20);
                button.setLayoutParams(btnParams);
                button.setTextSize(18);
                button.setTextColor(Color.WHITE);

                // 根据不同的支付方式设置按钮
                if ("CREDITCARD".equalsIgnoreCase(channelName)) {
                    button.setText("Credit Card");
                    button.setBackgroundColor(Color.parseColor("#4CAF50")); // 绿色
                    // No order is created here. paymentCreate runs later, when a TokenDetails
                    // event arrives and code 5 builds jsonCard.
                    button.setOnClickListener(v -> {
                        Log.d(TAG, "选择支付方式: CREDITCARD");
                        paymentDialog.dismiss();

                        // 设置全局变量
                        product_id = productId;
                        channel = "CREDITCARD";

                        // 调用信用卡支付表单
                        startCkoCard(instance, price, productId);
                    });
                } else if ("PAYPAL".equalsIgnoreCase(channelName)) {
                    button.setText("PayPal");
                    button.setBackgroundColor(Color.parseColor("#0070BA")); // PayPal蓝色
                    button.setOnClickListener(v -> {
                        Log.d(TAG, "选择支付方式: PAYPAL");
                        paymentDialog.dismiss();

                        // 设置全局变量
                        channel = "PAYPAL";
                        product_id = productId;

                        // 直接执行 PayPal 支付
                        paymentCreate();
                    });
                } else {
                    // 其他支付方式
                    button.setText(channelName);
                    button.setBackgroundColor(Color.parseColor("#2196F3")); // 蓝色
                    // Any other name is sent as the channel unchanged and without card data. After
                    // a successful order, the flow goes to the wallet re-read.
                    button.setOnClickListener(v -> {
                        Log.d(TAG, "选择支付方式: " + channelName);
                        paymentDialog.dismiss();

                        // 设置全局变量
                        channel = channelName;
                        product_id = productId;

                        // 直接执行支付
                        paymentCreate();
                    });
                }

                mainLayout.addView(button);
            }

        } catch (JSONException e) {
            Log.e(TAG, "解析支付方式列表失败: " + e.getMessage());
            e.printStackTrace();
        }

        // 添加取消按钮
        Button btnCancel = new Button(this);
        btnCancel.setText("Cancel");
        btnCancel.setTextSize(16);
        btnCancel.setBackgroundColor(Color.GRAY);
        btnCancel.setTextColor(Color.WHITE);
        btnCancel.setOnClickListener(v -> {
            Log.d(TAG, "取消支付方式选择");
            paymentDialog.dismiss();
        });
        mainLayout.addView(btnCancel);

        // 设置布局
        paymentDialog.setContentView(mainLayout);

        // 设置对话框样式
        if (paymentDialog.getWindow() != null) {
            Window window = paymentDialog.getWindow();
            window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The dialog takes 80 percent of the screen width, for example 864 px on a 1080 px
            // wide screen, and its height follows its content.
            layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        paymentDialog.show();
    }

    /**
     * This and the following lifecycle overrides forward the event to SDKWrapper, some before the
     * super call and some after it.
     */
    @Override
    protected void onResume() {
        // 调用父类 onResume
        super.onResume();

        SDKWrapper.shared().onResume();


        Log.d("生命周期","onResume");

    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.shared().onPause();

        Log.d("生命周期","onPause");


    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Unregisters before the task-root check, so every destroyed instance stops receiving
        // events, even those that skip the SDK cleanup.
        EventBus.getDefault().unregister(this);
        // SDK cleanup runs only when this activity is the task root.
        if (!isTaskRoot()) {
            return;
        }

        SDKWrapper.shared().onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.shared().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.shared().onRestart();

        Log.d("生命周期","onRestart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.shared().onStop();


    }

    @Override
    public void onBackPressed() {
        // The SDK sees the back press first, then the default handling runs, which can finish the
        // activity.
        SDKWrapper.shared().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        SDKWrapper.shared().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {

        SDKWrapper.shared().onStart();
        super.onStart();

        // A one-off timer fires after 1000 ms on its own thread, which ends after it. It only
        // posts code 7, so hallWallet starts from the main thread, and it does nothing when no
        // token is held.
        Log.d("生命周期","onStart");

        // 延迟1秒执行
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                //如果token有数据，就获取
                if(token != null && !token.isEmpty()) {
                    // 刷新钱包数据
                    handler.sendEmptyMessage(7);
                }
            }
        },1000);

    }

    @Override
    public void onLowMemory() {
        SDKWrapper.shared().onLowMemory();
        super.onLowMemory();
    }

    public static void hallWallet() {
        HttpHelper.get("https://api.game-server.example/hall/wallet", token, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("hallWallet成功", "获取到的数据" + response);

                if(!response.isEmpty()) {
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        int code = responseJson.getInt("code");

                        // A 401 code starts guestLogin. If every step succeeds, its chain through
                        // codes 1, 2, 3, 4 and 6 ends by opening the coin dialog.
                        if(code == 401){
                            guestLogin();
                            return;
                        }

                        // Reads the shape {code, data:{data:{"1": amount}}}. The amount under key
                        // "1" is compared with the value saved in WalletData.
                        JSONObject responseData = responseJson.getJSONObject("data");
                        JSONObject data = responseData.getJSONObject("data");

                        // 获取当前price
                        int currentPrice = data.getInt("1");
                        Log.d("获取到的金额", String.valueOf(currentPrice));

                        // 获取存储在本地的上一次price
                        SharedPreferences prefs = instance.getSharedPreferences("WalletData", MODE_PRIVATE);
                        // Defaults to 0 when nothing is stored yet, so the first read of any
                        // positive amount counts in full. For example, an amount of 30 adds 300
                        // health.
                        int lastPrice = prefs.getInt("lastPrice", 0);
                        Log.d(TAG, "上次保存的price: " + lastPrice);

                        // 判断价格是否增加
                        if (currentPrice > lastPrice) {
                            // Example: stored 20 and current 35 give an increase of 15, so 150
                            // health is added.
                            int priceIncrease = currentPrice - lastPrice;

                            Log.d(TAG, "========== Price增加检测 ==========");
                            Log.d(TAG, "Price增加了: " + priceIncrease);
                            Log.d(TAG, "从 " + lastPrice + " 增加到 " + currentPrice);

                            // 计算要增加的血量（price增加量 * 10）
                            int healthToAdd = priceIncrease * 10;
                            Log.d(TAG, "将增加血量: " + healthToAdd);

                            // 更新本地存储中的price
                            SharedPreferences.Editor editor = prefs.edit();
                            // The new amount is saved before the health is handed over, so reading
                            // the same amount again adds nothing.
                            editor.putInt("lastPrice", currentPrice);
                            editor.putLong("lastUpdateTime", System.currentTimeMillis());
                            editor.apply();
                            Log.d(TAG, "新price已保存到本地");

                            // 显示充值成功提示
                            if (instance != null) {
                                // runOnUiThread runs the toast at once when already on the main
                                // thread and posts it otherwise. This holds whatever thread the
                                // callback uses.
                                instance.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(instance, "Payment successful！", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }

                            // 把要增加的血量交给Cocos
                            sendHealthToCocos(healthToAdd);
                            Log.d(TAG, "===================================");
                        } else if (currentPrice == lastPrice) {
                            Log.d(TAG, "Price未变化，无需增加血量");
                        } else {
                            // A decrease only lowers the baseline and takes no health away, so
                            // later growth counts from the lower amount. For example, 50 down to
                            // 40 and then up to 45 adds 50.
                            Log.d(TAG, "Price减少了，从 " + lastPrice + " 减少到 " + currentPrice);

                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("lastPrice", currentPrice);
                            editor.putLong("lastUpdateTime", System.currentTimeMillis());
                            editor.apply();
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // Only logs the failure. This method never shows the loading dialog, so there is
                // nothing to hide.
                Log.d("hallWallet失败", "获取到的数据" + error);
            }
        });
    }

    public static void shopInfo(){

        JSONObject requestJson = new JSONObject();
        String androidId = Util.getAndroidId(instance);
        Log.d("获取到的设备id", androidId);
        try {
            requestJson.put("pkg", "StarFun");
            requestJson.put("guest_id", androidId);
            Log.d("请求json", requestJson.toString());

            // The reply is passed raw to code 6, which parses it on the main thread and hides the
            // spinner.
            HttpHelper.get("https://api.game-server.example/shop/info", token, new HttpHelper.HttpCallback() {
                @Override
                public void onSuccess(String response) {

                    Message message = new Message();
                    message.what = 6;
                    message.obj = response;
                    handler.sendMessage(message);

                    Log.d("shopInfo", "获取到的数据" + response);
                }

                @Override
                public void onFailure(String error) {
                    Log.d("shopinfo失败", "获取到的数据" + error);
                    // handler.post moves the hide onto the main thread. This closes the spinner
                    // that onCoinClicked or onHealthClicked opened.
                    handler.post(instance::hideLoadingDialog);
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    public static void paymentCreate(){

        JSONObject requestJson = new JSONObject();
        Log.d("paymentCreate", String.valueOf(product_id));
        try {

            // channel must be non-null here, because the equals calls below and in the callback
            // dereference it. initPaymentChannels sets it with optString, which gives "" rather
            // than null.
            requestJson.put("channel", channel);

            // 信用卡支付时附带卡信息
            if(channel.equals("CREDITCARD")){
                // jsonCard holds the card data from the last code 5 event.
                requestJson.put("credit", jsonCard);
            }

            requestJson.put("product_id", product_id);
            requestJson.put("source", 1);

            Log.d("请求json", "channel=" + channel + ", product_id=" + product_id);

            // The body is sent together with the token. The callback reads channel again, so the
            // branch taken follows channel's value when the reply arrives.
            HttpHelper.postJsonToken("https://api.game-server.example/payment/purchase/create", token,String.valueOf(requestJson), new HttpHelper.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.d("创建订单响应", response);

                    // A PayPal reply carries data.pay_link, which code 8 opens. Every other
                    // channel goes straight to the wallet re-read through code 7.
                    if(channel.equals("PAYPAL")){
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject data = jsonObject.getJSONObject("data");

                            String payLink = data.getString("pay_link");

                            Message message = new Message();
                            message.obj = payLink;
                            message.what = 8;
                            handler.sendMessage(message);
                        }catch (JSONException e){
                            throw new RuntimeException(e);
                        }
                    }else{

                        Log.d(TAG, "信用卡订单创建成功，调用hallWallet查询金币");
                        handler.sendEmptyMessage(7);
                    }

                     Log.d("请求成功paymentCreate", "获取到的数据" + response);
                }

                @Override
                public void onFailure(String error) {
                    Log.d("请求失败accountLogin", "获取到的数据" + error);
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    public static void initHall() {

        JSONObject requestJson = new JSONObject();
        String androidId = Util.getAndroidId(instance);
        Log.d("获取到的设备id", androidId);
        try {
            requestJson.put("pkg", "StarFun");
            requestJson.put("guest_id", androidId);
            Log.d("请求json", requestJson.toString());

            // Only the token is sent. Success moves to code 3 without reading the reply.
            HttpHelper.get("https://api.game-server.example/hall/enter_hall", token, new HttpHelper.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    handler.sendEmptyMessage(3);
                    Log.d("enter_hall", "获取到的数据" + response);
                }

                @Override
                public void onFailure(String error) {
                    // Any failure drops the token and restarts from guest login. If that guest
                    // login fails too, the spinner is hidden there.
                    Log.d("enter_hall失败", "获取到的数据" + error);

                    Log.d(TAG, "⚠️ initHall 失败，可能是 Token 失效，清除并重新登录");

                    clearToken(); // 清空本地和内存中的 Token
                    guestLogin(); // 重新发起登录请求
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * The extras pass the price in cents and the item id to the card screen. The purchase
     * continues only when a TokenDetails event reaches onMessageEvent.
     */
    private void startCkoCard(CocosActivity instance, int price, int productId) {

        Intent intent = new Intent(instance, CkoCardActivity.class);
        intent.putExtra("price", price);
        intent.putExtra("product_id", productId);

        Log.d(TAG, "启动信用卡支付: 价格=" + price + "分, 商品ID=" + productId);
        instance.startActivity(intent);
    }

    public static void initPaymentChannels() {

        JSONObject requestJson = new JSONObject();
        String androidId = Util.getAndroidId(instance);
        Log.d("paymentChannels获取到的设备id", androidId);
        try {
            requestJson.put("pkg", "StarFun");
            requestJson.put("guest_id", androidId);
            Log.d("请求json", requestJson.toString());

            // Reads the reply as {data:{purchases:[names]}}. The array replaces paymentChannels
            // for the next payment dialog.
            HttpHelper.get("https://api.game-server.example/payment/channels", token, new HttpHelper.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    // An empty reply sends no code 4, so the shop list is not requested.
                    if(!response.isEmpty()){
                        try {
                            Log.d("获取支付的方式",response);
                            JSONObject responseJson = new JSONObject(response);
                            JSONObject data = responseJson.getJSONObject("data");

                            paymentChannels = data.getJSONArray("purchases");

                            // The first returned channel becomes the default. An empty purchases
                            // array leaves it "", and picking an item then shows a toast.
                            channel = paymentChannels.optString(0);

                            //获取商品列表
                             handler.sendEmptyMessage(4);

                        }catch (JSONException e){
                            throw new RuntimeException(e);
                        }
                    }
                    Log.d("请求成功initPaymentChannels", "获取到的数据" + response);
                }

                @Override
                public void onFailure(String error) {
                    Log.d("请求失败initPaymentChannels", "获取到的数据" + error);
                    handler.post(instance::hideLoadingDialog);
                }
            });
        } catch (JSONException e) {
            Log.d("JSONException",e.getMessage());
            throw new RuntimeException(e);
        }
    }

    public static void accountLogin(){

        JSONObject requestJson = new JSONObject();
        String androidId = Util.getAndroidId(instance);
        Log.d("获取到的设备id", androidId);
        try {
            requestJson.put("pkg", "StarFun");
            requestJson.put("guest_id", androidId);
            Log.d("请求json", requestJson.toString());

            // The body carries pkg and the device id as guest_id, and postJson sends it without a
            // token.
            HttpHelper.postJson("https://api.game-server.example/account/login", String.valueOf(requestJson), new HttpHelper.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        JSONObject data = responseJson.getJSONObject("data");

                        // The new token replaces the static one and is saved to AppData before
                        // code 2, so the next coin or health click skips guest login.
                        token = data.getString("token");
                        Log.d("获取到的token", "token 已获取");

                        // 登录成功后保存 Token 到本地
                        saveToken(token);

                        handler.sendEmptyMessage(2);

                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    Log.d("请求成功accountLogin", "获取到的数据" + response);
                }

                @Override
                public void onFailure(String error) {
                    Log.d("请求失败accountLogin", "获取到的数据" + error);

                    // 登录失败时清除本地 Token（避免下次读取到无效的 token）
                    clearToken();
                    handler.post(instance::hideLoadingDialog);
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static void guestLogin(){

        // 游客登录
        JSONObject requestJson = new JSONObject();
        String androidId = Util.getAndroidId(instance);
        Log.d("获取到的设备id", androidId);
        try {

            // Registers the device as a guest. The reply is not read, and on success code 1 logs
            // in with the same guest_id.
            requestJson.put("register_device", "android-google");
            requestJson.put("pkg", "StarFun");
            requestJson.put("guest_id", androidId);
            requestJson.put("device_type", "iphone");
            Log.d("请求json", requestJson.toString());

            HttpHelper.postJson("https://api.game-server.example/account/guest/login", String.valueOf(requestJson), new HttpHelper.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    handler.sendEmptyMessage(1);
                    Log.d("请求成功guestLogin", "获取到的数据" + response);
                }

                @Override
                public void onFailure(String error) {
                    Log.d("请求失败guestLogin", "获取到的数据" + error);
                    handler.post(instance::hideLoadingDialog);
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 当金币被点击时调用此方法
     * 由Cocos调用
     */
    public static void onCoinClicked(String coinAmount) {
        // Returns early until onCreate has set instance, because the dialog, handler and
        // preferences all depend on it.
        if (instance == null) {
            Log.e(TAG, "AppActivity instance is null");
            return;
        }

        Log.d(TAG, "onCoinClicked 方法被调用，金币数量: " + coinAmount);

        // 在UI线程中执行
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "金币被点击了! 当前金币数量: " + coinAmount);
                // The spinner cannot be cancelled by the user. It stays until code 6 or one of the
                // request failure callbacks hides it.
                showLoadingDialog();

                // 检查是否有本地 Token
                String savedToken = getSavedToken();
                // A saved token goes straight to initHall. Otherwise guest login runs first and
                // reaches initHall through codes 1 and 2.
                if (savedToken != null && !savedToken.isEmpty()) {
                    // 有本地 Token，直接使用
                    Log.d(TAG, "✅ 检测到本地 Token，跳过 guestLogin，直接执行 initHall");
                    token = savedToken;
                    handler.sendEmptyMessage(2); // 直接调用initHall
                } else {
                    // 无本地 Token，执行guestLogin
                    Log.d(TAG, "⚠️ 本地无 Token，执行 guestLogin");
                    guestLogin();
                }


                // 发送广播通知其他组件
                Intent intent = new Intent("com.cocos.game.COIN_CLICKED");
                // The amount string passes to receivers unchanged under coin_amount.
                intent.putExtra("coin_amount", coinAmount);
                instance.sendBroadcast(intent);
            }
        });
    }

    /**
     * 当血量被点击时调用此方法
     * 由Cocos调用
     */
    public static void onHealthClicked(String healthAmount) {
        // Follows the same flow as onCoinClicked. Only the log text, the broadcast action and the
        // extra key differ.
        if (instance == null) {
            Log.e(TAG, "AppActivity instance is null");
            return;
        }

        Log.d(TAG, "onHealthClicked 方法被调用，血量数量: " + healthAmount);

        // 在UI线程中执行
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "血量被点击了! 当前血量: " + healthAmount);
                showLoadingDialog();

                // 检查是否有本地 Token
                String savedToken = getSavedToken();
                if (savedToken != null && !savedToken.isEmpty()) {
                    // 有本地 Token，直接使用
                    Log.d(TAG, "✅ 检测到本地 Token，跳过 guestLogin，直接执行 initHall");
                    token = savedToken;
                    handler.sendEmptyMessage(2); // 直接调用initHall
                } else {
                    // 无本地 Token，执行guestLogin
                    Log.d(TAG, "⚠️ 本地无 Token，执行 guestLogin");
                    guestLogin();
                }

                // 发送广播通知其他组件
                Intent intent = new Intent("com.cocos.game.HEALTH_CLICKED");
                intent.putExtra("health_amount", healthAmount);
                instance.sendBroadcast(intent);
            }
        });
    }

    /**
     * 供 JS 主动调用：读取并消费血量数据
     */
    public static int getAndConsumeAddedHealth() {
        // Returns 0 when there is nothing to add, and also when instance is missing or reading
        // throws.
        if (instance == null) return 0;
        try {
            SharedPreferences prefs = instance.getSharedPreferences("CocosData", MODE_PRIVATE);

            // 1. 读取当前值
            int addedHealth = prefs.getInt("addedHealth", 0);

            // 2. 如果有值，立刻置零并返回（只读一次）
            if (addedHealth > 0) {
                // Resets the value to zero so each stored amount is returned once. For example, a
                // stored 150 gives 150 now and 0 on the next call. apply updates memory at once
                // and writes to disk later.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("addedHealth", 0);
                editor.apply();

                Log.d(TAG, "✓ JS读取到血量数据: " + addedHealth);
                return addedHealth;
            }
        } catch (Exception e) {
            Log.e(TAG, "读取SharedPreferences失败: " + e.getMessage());
        }
        return 0;
    }

    /**
     * 把要增加的血量保存到SharedPreferences，供JS读取
     * @param healthToAdd 要增加的血量数值
     */
    private static void sendHealthToCocos(int healthToAdd) {
        if (instance == null) {
            Log.e(TAG, "AppActivity instance is null");
            return;
        }

        Log.d(TAG, "========== 准备发送血量到Cocos ==========");
        Log.d(TAG, "传递的血量值: " + healthToAdd);

        try {
            SharedPreferences prefs = instance.getSharedPreferences("CocosData", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Adds to any amount that JS has not consumed yet.
            editor.putInt("addedHealth", prefs.getInt("addedHealth", 0) + healthToAdd);
            editor.putLong("healthTimestamp", System.currentTimeMillis());
            editor.apply();

            Log.d(TAG, "✓ 血量数据已保存到SharedPreferences");
            // Logs this call's amount, not the accumulated total now stored.
            Log.d(TAG, "  - addedHealth: " + healthToAdd);
            Log.d(TAG, "  - JS端将在1秒内检测到并处理");
            Log.d(TAG, "=========================================");

        } catch (Exception e) {
            Log.e(TAG, "❌ SharedPreferences保存失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 保存 Token 到本地
     */
    private static void saveToken(String token) {
        // With no instance nothing is saved, and the token lives only in the static field.
        if (instance == null) {
            Log.e(TAG, "AppActivity instance is null");
            return;
        }

        try {
            SharedPreferences.Editor editor =
                    instance.getSharedPreferences("AppData", MODE_PRIVATE).edit();
            // AppData holds the token that getSavedToken reads and clearToken removes.
            editor.putString("token", token);
            editor.putLong("tokenTimestamp", System.currentTimeMillis());
            editor.apply();

            Log.d(TAG, "✅ Token 已保存到本地");
        } catch (Exception e) {
            Log.e(TAG, "❌ 保存 Token 失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 从本地读取 Token
     */
    private static String getSavedToken() {
        // Returns null when there is no instance, no saved token, or a read error. Callers also
        // treat an empty string as no token.
        if (instance == null) {
            return null;
        }

        try {
            String savedToken = instance.getSharedPreferences("AppData", MODE_PRIVATE)
                    .getString("token", null);

            if (savedToken != null) {
                Log.d(TAG, " 从本地读取到 Token");
            } else {
                Log.d(TAG, " 本地没有保存的 Token");
            }

            return savedToken;
        } catch (Exception e) {
            Log.e(TAG, " 读取 Token 失败: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 清除本地 Token
     */
    private static void clearToken() {
        if (instance == null) {
            return;
        }

        try {
            SharedPreferences.Editor editor =
                    instance.getSharedPreferences("AppData", MODE_PRIVATE).edit();
            editor.remove("token");
            editor.remove("tokenTimestamp");
            // After this, token is null, so the onStart timer skips the wallet read until a new
            // login saves a token.
            editor.apply();

            // 同时清空内存中的旧 Token
            token = null;

            Log.d(TAG, "🗑 已清除本地 Token");
        } catch (Exception e) {
            Log.e(TAG, " 清除 Token 失败: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
