/*
 * Drives the wallet screens through Robolectric against the replacement server's store: a balance
 * withdrawal with each of its refusals, adding and editing payee accounts and saving the default
 * one, and the payee editors' empty-field checks. The @Before step registers and logs in one user,
 * whose id in me lets each test set store values directly and read the store back for what the
 * screens sent. A screen opens a payee editor but gets no result by itself here, so payee() starts
 * the editor from the screen's intent, saves it and hands its result back to the screen with
 * receiveResult.
 */
package com.example.dell.nongdidi.common;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.example.dell.nongdidi.AppTestCase;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.common.activity.BalanceActivity;
import com.example.dell.nongdidi.common.activity.ChoosePaymentActivity;
import com.example.dell.nongdidi.common.activity.SetAlipayActivity;
import com.example.dell.nongdidi.common.activity.SetBankCardActivity;

import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Balance and withdrawal, payee accounts and the default one. */
public class WalletJobsTest extends AppTestCase {
    /**
     * Id that register() returned for the logged-in user; tests use it to reach that user's record
     * in the store, such as its balance.
     */
    private String me;

    @Before
    public void provider() throws Exception {
        // The same phone is passed to login() next, so every screen in these tests acts as this
        // user.
        me = register("13900000001", "1", "101");
        login("13900000001");
    }

    /**
     * The cast assumes id names a RadioButton; another view type fails with a ClassCastException.
     */
    private boolean checked(Activity a, int id) {
        return ((RadioButton) a.findViewById(id)).isChecked();
    }

    /** The screen opened SetAlipayActivity: fill it in, save, hand its result back. */
    private SetAlipayActivity payee(Activity screen, String name, String account) throws Exception {
        // The exact intent object the screen started is kept, because receiveResult() below finds
        // the screen's request by that intent.
        Intent toEditor = nextStarted(screen);
        SetAlipayActivity editor = start(SetAlipayActivity.class, toEditor);
        type(editor, R.id.et_payment_name, name);
        type(editor, R.id.et_payment_account, account);
        click(editor, R.id.btn_save);
        // The result code and intent are read only after the editor finishes, so they hold what
        // its save step set.
        waitFor(editor::isFinishing);
        // Without this delivery the calling screen never gets its onActivityResult, and its
        // account labels and radio state would not change.
        shadowOf(screen).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The editor is returned so a caller can check its title and so learn which editor the
        // screen opened.
        return editor;
    }

    /**
     * Gives the first account in the store whose content equals the argument, or null; callers
     * read fields from the result straight away, so a missing account fails the test with a
     * NullPointerException.
     */
    private Store.Account account(String content) {
        for (Store.Account a : store.accounts.values()) {
            if (a.content.equals(content)) return a;
        }
        return null;
    }

    @Test
    public void balanceAndWithdrawalNotAboveIt() throws Exception {
        // The balance is set before the screen starts, so the screen's load reads 100 and shows it
        // with two decimals as 100.00元.
        store.user(me).balance = new BigDecimal("100");
        BalanceActivity wallet = start(BalanceActivity.class);
        waitFor(() -> text(wallet, R.id.tv_balance).equals("100.00元"));
        click(wallet, R.id.btn_withdraw);
        assertEquals("请选择提现方式", toast());

        click(wallet, R.id.rb_ali_pay);   // no Alipay account yet: its editor
        assertEquals("编辑支付宝信息", text(payee(wallet, "张三", "zs@example.com"), R.id.tv_title));
        assertEquals("张三:zs@example.com", text(wallet, R.id.tv_alipay_info));
        assertTrue(checked(wallet, R.id.rb_ali_pay));
        // Saving in the editor stored an account whose content is 支付宝, with the typed name and
        // account as name and identity.
        assertEquals("张三 zs@example.com", account("支付宝").name + " " + account("支付宝").identity);

        // Refusals come in this order: no amount, then an amount that isn't a number ("."), then
        // 150 above the 100 the screen shows; each toast is read at once, with no waiting.
        click(wallet, R.id.btn_withdraw);
        assertEquals("请输入提现金额", toast());
        type(wallet, R.id.et_withdraw, ".");
        click(wallet, R.id.btn_withdraw);
        assertEquals("请输入正确的提现金额", toast());
        type(wallet, R.id.et_withdraw, "150");
        click(wallet, R.id.btn_withdraw);
        assertEquals("余额不足", toast());
        store.user(me).balance = new BigDecimal("30");   // spent elsewhere since the screen loaded
        type(wallet, R.id.et_withdraw, "60");
        click(wallet, R.id.btn_withdraw);
        // The screen still shows 100, so 60 gets past its own check, and the refusal is awaited
        // because it follows the server's reply for a balance of 30; no withdrawal is stored and
        // the screen stays open.
        waitFor(() -> "提现金额不能大于余额".equals(toast()));
        assertTrue(store.withdrawals.isEmpty());
        assertFalse(wallet.isFinishing());

        type(wallet, R.id.et_withdraw, "20");
        click(wallet, R.id.btn_withdraw);
        waitFor(wallet::isFinishing);
        assertEquals("提现申请成功，请耐心等待审核！", toast());
        Store.Withdrawal w = store.withdrawals.get(0);
        // The stored withdrawal holds the amount with two decimals (20.00), type 1 with Alipay
        // chosen, and the id of the Alipay account.
        assertEquals("20.00 1 " + account("支付宝").id, w.amount + " " + w.type + " " + w.account);
        // 30 - 20 = 10; intValueExact() would throw if the balance kept a fractional part.
        assertEquals(10, store.user(me).balance.intValueExact());
    }

    @Test
    public void payeeAccountsAndTheDefaultOne() throws Exception {
        ChoosePaymentActivity choose = start(ChoosePaymentActivity.class);
        // With no accounts stored the screen says so once loaded, and saving with no method picked
        // is refused.
        waitFor(() -> "您还未添加收款信息".equals(toast()));
        click(choose, R.id.btn_save);
        assertEquals("请选择默认收款方式", toast());

        click(choose, R.id.ll_alipay);
        payee(choose, "张三", "zs@example.com");
        assertEquals("张三:zs@example.com", text(choose, R.id.tv_zhifubao));
        // The ll_bank_card row leads to an editor titled for WeChat, and the account saved there
        // is shown in tv_bank.
        click(choose, R.id.ll_bank_card);
        assertEquals("编辑微信信息", text(payee(choose, "张三", "wx_zs"), R.id.tv_title));
        assertEquals("张三:wx_zs", text(choose, R.id.tv_bank));
        // After the second account is added its radio is checked and the Alipay radio is not.
        assertTrue(checked(choose, R.id.rb_bank_card) && !checked(choose, R.id.rb_alipay));
        click(choose, R.id.btn_save);
        waitFor(choose::isFinishing);
        assertEquals("默认收款方式已设置", toast());
        // After saving, the chosen default's type is 1 in the store and the other account's is 0.
        assertEquals("0 1", account("支付宝").type + " " + account("微信").type);

        ChoosePaymentActivity again = start(ChoosePaymentActivity.class);
        // A new screen shows the saved default in tv_default_way and restores its radio from the
        // store.
        waitFor(() -> text(again, R.id.tv_default_way).equals("默认收款方式:\n微信\n张三:wx_zs"));
        assertTrue(checked(again, R.id.rb_bank_card));
        click(again, R.id.ll_alipay);   // edits the saved account
        payee(again, "张三", "zs2@example.com");
        // Editing the existing Alipay account changes it in place: still two accounts, now with
        // the new identity.
        assertEquals(2, store.accounts.size());
        assertEquals("zs2@example.com", account("支付宝").identity);

        SetBankCardActivity card = start(SetBankCardActivity.class);   // as editBankCardInfo() builds it
        type(card, R.id.et_payment_name, "张三");
        type(card, R.id.et_payment_account, "6222000011112222");
        type(card, R.id.et_payment_bankname, "工商银行");
        click(card, R.id.btn_save);
        waitFor(card::isFinishing);
        Intent result = shadowOf(card).getResultIntent();
        // The bank editor's result carries the id of the account it just created, looked up by the
        // typed bank name, plus the typed name and card number.
        assertEquals(account("工商银行").id, result.getStringExtra("bank_id"));
        assertEquals("张三 6222000011112222", result.getStringExtra("bank_username") + " "
                + result.getStringExtra("bank_account"));
    }

    @Test
    public void payeeScreensRefuseEmptyFieldsWithTheCodesToasts() throws Exception {
        SetAlipayActivity alipay = start(SetAlipayActivity.class);
        // A name left empty is refused first, even when the account is filled in.
        type(alipay, R.id.et_payment_account, "zs@example.com");
        click(alipay, R.id.btn_save);
        assertEquals("请输入收款人真实姓名", toast());
        type(alipay, R.id.et_payment_name, "张三");
        // An account of spaces is refused like an empty one.
        type(alipay, R.id.et_payment_account, "  ");
        click(alipay, R.id.btn_save);
        assertEquals("请输入收款账号", toast());

        SetBankCardActivity card = start(SetBankCardActivity.class);
        // The bank editor checks name, then account, then bank, one toast per click.
        click(card, R.id.btn_save);
        assertEquals("请输入收款人姓名", toast());
        type(card, R.id.et_payment_name, "张三");
        click(card, R.id.btn_save);
        assertEquals("请输入收款账号", toast());
        type(card, R.id.et_payment_account, "6222000011112222");
        click(card, R.id.btn_save);
        assertEquals("请输入收款银行", toast());
        // settle() lets pending work run, so nothing can reach the store after the assertions
        // below.
        settle();
        assertTrue(store.accounts.isEmpty());
        assertFalse(alipay.isFinishing() || card.isFinishing());
    }
}
