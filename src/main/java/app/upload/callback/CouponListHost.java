/*
 * Host contract that offers a coupon refresh trigger and the coupon list fragment it holds.
 */
package app.upload.callback;

import com.lorrolio.uphoto.ui.my.coupon.MyCouponListFragment;

public interface CouponListHost {
    void refreshCoupons();
    MyCouponListFragment getCouponFragment();
}
