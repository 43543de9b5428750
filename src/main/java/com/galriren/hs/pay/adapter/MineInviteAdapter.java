/*
 * Renders one invited-friend row. It shows a masked name and phone, then three monthly target
 * slots, each with a gift image and text taken from GIFTLIST by index 0, 1 and 2. When GET_FLG is
 * not "0", every receive icon is hidden, the slot whose gift id equals GET_PRIZE is marked "已领取",
 * and the other slots follow their REACH_FLG. When GET_FLG is "0", each reached slot gets a tap
 * handler that toggles its receive icon. Child clicks registered with addOnClickListener go to
 * whatever item-child listener the owner sets on the adapter.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.MineInvite;
import com.galriren.hs.pay.beans.RecommendGoods;
import com.galriren.hs.pay.utils.AppUtils;
import com.galriren.hs.pay.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MineInviteAdapter extends BaseQuickAdapter<MineInvite.REPBODYBean.RSPREDATABean,
        BaseViewHolder> {
    /**
     * Passed to Glide so image loads follow this context.
     */
    private Context context;

    public MineInviteAdapter(Context context, List<MineInvite.REPBODYBean.RSPREDATABean> data) {
        super(R.layout.item_invite_friend, data);
        this.context = context;
    }
    @Override
    protected void convert(BaseViewHolder helper, MineInvite.REPBODYBean.RSPREDATABean item) {
        // setGone(id, flag) shows the transaction-detail icon only when CUST_ID is non-empty and
        // hides it otherwise. The detail icon and the three receive icons are registered as
        // child-click targets on every bind.
        helper
                .setText(R.id.tv_friend_name, CommonUtils.changeUserName(item.getCUST_NAME()))
                .setText(R.id.tv_friend_phone, CommonUtils.changePhoneNum(item.getTELPHONE()))
                .setText(R.id.tv_arrival_month_01, "第一个月达标")
                .setText(R.id.tv_arrival_month_02, "第二个月达标")
                .setText(R.id.tv_arrival_month_03, "第三个月达标")
                .setGone(R.id.iv_saw_transaction_det, !AppUtils.isEmpty(item.getCUST_ID()))
                .addOnClickListener(R.id.iv_saw_transaction_det)
                .addOnClickListener(R.id.iv_receive_goods_01)
                .addOnClickListener(R.id.iv_receive_goods_02)
                .addOnClickListener(R.id.iv_receive_goods_03);

        Log.e("SignDebug", "商品列表  " + item.getGIFTLIST().size());
        LinearLayout llArrival01 = (LinearLayout) helper.getView(R.id.ll_arrival_01);
        LinearLayout llArrival02 = (LinearLayout) helper.getView(R.id.ll_arrival_02);
        LinearLayout llArrival03 = (LinearLayout) helper.getView(R.id.ll_arrival_03);
        ImageView ivGoodsImg01 = (ImageView) helper.getView(R.id.tv_goods_img_01);
        ImageView ivGoodsImg02 = (ImageView) helper.getView(R.id.tv_goods_img_02);
        ImageView ivGoodsImg03 = (ImageView) helper.getView(R.id.tv_goods_img_03);

        // Slots 1 to 3 take gifts 0 to 2. A missing gift gives an empty URL from findGoodsImg, so
        // a short list never indexes out of range here.
        Glide.with(context).load(findGoodsImg(0, item.getGIFTLIST())).into(ivGoodsImg01);
        Glide.with(context).load(findGoodsImg(1, item.getGIFTLIST())).into(ivGoodsImg02);
        Glide.with(context).load(findGoodsImg(2, item.getGIFTLIST())).into(ivGoodsImg03);


        final TextView  tvNotReceipt01 = (TextView) helper.getView(R.id.tv_not_receipt_01);
        final TextView  tvNotReceipt02 = (TextView) helper.getView(R.id.tv_not_receipt_02);
        final TextView  tvNotReceipt03 = (TextView) helper.getView(R.id.tv_not_receipt_03);
        // The three texts are reset on every bind because a branch below may overwrite one of them
        // with "已领取". A recycled row would otherwise keep that label for a friend who has not
        // claimed anything.
        tvNotReceipt01.setText("交易未达标一个月\n" + "请耐心等待");
        tvNotReceipt02.setText("交易未达标二个月\n" + "请耐心等待");
        tvNotReceipt03.setText("交易未达标三个月\n" + "请耐心等待");
        TextView  tvGoodsInfo01 = (TextView) helper.getView(R.id.tv_goods_info_01);
        TextView  tvGoodsInfo02 = (TextView) helper.getView(R.id.tv_goods_info_02);
        TextView  tvGoodsInfo03 = (TextView) helper.getView(R.id.tv_goods_info_03);
        ImageView ivReceiveGoods01 = (ImageView) helper.getView(R.id.iv_receive_goods_01);
        ImageView ivReceiveGoods02 = (ImageView) helper.getView(R.id.iv_receive_goods_02);
        ImageView ivReceiveGoods03 = (ImageView) helper.getView(R.id.iv_receive_goods_03);


        // Each text is the gift name, a newline, then "价值" plus the price plus "元", or empty when
        // no gift exists at that index.
        tvGoodsInfo01.setText(findGoodsName(0, item.getGIFTLIST()));
        tvGoodsInfo02.setText(findGoodsName(1, item.getGIFTLIST()));
        tvGoodsInfo03.setText(findGoodsName(2, item.getGIFTLIST()));

        // Any GET_FLG other than "0" takes the claimed path. All receive icons go GONE and the
        // three slot containers stop taking clicks.
        if (!item.getGET_FLG().equals("0")) {
            tvGoodsInfo01.setVisibility(View.VISIBLE);
            tvGoodsInfo02.setVisibility(View.VISIBLE);
            tvGoodsInfo03.setVisibility(View.VISIBLE);
            ivReceiveGoods01.setVisibility(View.GONE);
            ivReceiveGoods02.setVisibility(View.GONE);
            ivReceiveGoods03.setVisibility(View.GONE);
            llArrival01.setClickable(false);
            llArrival02.setClickable(false);
            llArrival03.setClickable(false);

            // Linear search for the position of the gift whose id equals GET_PRIZE; the first
            // match wins and -1 remains if none matches. With ids [g1, g2, g3] and GET_PRIZE "g2",
            // getPrize becomes 1, so slot 2 shows "已领取".
            int getPrize = -1;
            for (int i = 0; i < item.getGIFTLIST().size(); i++) {
                if (item.getGET_PRIZE().equals(item.getGIFTLIST().get(i).getGift_ID())) {
                    getPrize = i;
                    break;
                }
            }
            // The matched slot shows "已领取". Each other slot shows its waiting text when its
            // REACH_FLG is "0" and hides it otherwise. Receive icons stay GONE in every sub-case.
            if (getPrize == 0) {
                tvNotReceipt01.setText("已领取");
                tvNotReceipt01.setVisibility(View.VISIBLE);
                if (item.getREACH_FLGB().equals("0")) {
                    tvNotReceipt02.setVisibility(View.VISIBLE);
                    ivReceiveGoods02.setVisibility(View.GONE);
                } else {
                    tvNotReceipt02.setVisibility(View.GONE);
                    ivReceiveGoods02.setVisibility(View.GONE);
                }
                if (item.getREACH_FLGC().equals("0")) {
                    tvNotReceipt03.setVisibility(View.VISIBLE);
                    ivReceiveGoods03.setVisibility(View.GONE);
                } else {
                    tvNotReceipt03.setVisibility(View.GONE);
                    ivReceiveGoods03.setVisibility(View.GONE);
                }

            } else if (getPrize == 1) {
                tvNotReceipt02.setText("已领取");
                tvNotReceipt02.setVisibility(View.VISIBLE);
                if (item.getREACH_FLGA().equals("0")) {
                    tvNotReceipt01.setVisibility(View.VISIBLE);
                    ivReceiveGoods01.setVisibility(View.GONE);
                } else {
                    tvNotReceipt01.setVisibility(View.GONE);
                    ivReceiveGoods01.setVisibility(View.GONE);
                }
                if (item.getREACH_FLGC().equals("0")) {
                    tvNotReceipt03.setVisibility(View.VISIBLE);
                    ivReceiveGoods03.setVisibility(View.GONE);
                } else {
                    tvNotReceipt03.setVisibility(View.GONE);
                    ivReceiveGoods03.setVisibility(View.GONE);
                }
            } else if (getPrize == 2) {
                tvNotReceipt03.setText("已领取");
                tvNotReceipt03.setVisibility(View.VISIBLE);
                if (item.getREACH_FLGA().equals("0")) {
                    tvNotReceipt01.setVisibility(View.VISIBLE);
                    ivReceiveGoods01.setVisibility(View.GONE);
                } else {
                    tvNotReceipt01.setVisibility(View.GONE);
                    ivReceiveGoods01.setVisibility(View.GONE);
                }
                if (item.getREACH_FLGB().equals("0")) {
                    tvNotReceipt02.setVisibility(View.VISIBLE);
                    ivReceiveGoods02.setVisibility(View.GONE);
                } else {
                    tvNotReceipt02.setVisibility(View.GONE);
                    ivReceiveGoods02.setVisibility(View.GONE);
                }
            } else {
                // No gift matched GET_PRIZE, so no slot is labelled claimed and all three slots
                // follow their own REACH_FLG alone.
                if (item.getREACH_FLGA().equals("0")) {
                    tvNotReceipt01.setVisibility(View.VISIBLE);
                    ivReceiveGoods01.setVisibility(View.GONE);
                } else {
                    tvNotReceipt01.setVisibility(View.GONE);
                    ivReceiveGoods01.setVisibility(View.GONE);
                }
                if (item.getREACH_FLGB().equals("0")) {
                    tvNotReceipt02.setVisibility(View.VISIBLE);
                    ivReceiveGoods02.setVisibility(View.GONE);
                } else {
                    tvNotReceipt02.setVisibility(View.GONE);
                    ivReceiveGoods02.setVisibility(View.GONE);
                }
                if (item.getREACH_FLGC().equals("0")) {
                    tvNotReceipt03.setVisibility(View.VISIBLE);
                    ivReceiveGoods03.setVisibility(View.GONE);
                } else {
                    tvNotReceipt03.setVisibility(View.GONE);
                    ivReceiveGoods03.setVisibility(View.GONE);
                }
            }
        } else {
            // Unclaimed path. A slot whose REACH_FLG is "0" shows its waiting text and has its
            // listener cleared, so a recycled row does not keep a toggle handler from an earlier
            // bind.
            if (item.getREACH_FLGA().equals("0")) {
                tvNotReceipt01.setVisibility(View.VISIBLE);
                ivReceiveGoods01.setVisibility(View.GONE);
                llArrival01.setOnClickListener(null);
            } else {
                tvNotReceipt01.setVisibility(View.GONE);
                ivReceiveGoods01.setVisibility(View.GONE);
                // Reached slot: the waiting text is hidden and the receive icon starts GONE. Each
                // tap on the slot flips that icon between GONE and VISIBLE, using the icon
                // captured from this row's views.
                llArrival01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ivReceiveGoods01.getVisibility() == View.VISIBLE) {
                            ivReceiveGoods01.setVisibility(View.GONE);
                        } else {
                            ivReceiveGoods01.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            if (item.getREACH_FLGB().equals("0")) {
                tvNotReceipt02.setVisibility(View.VISIBLE);
                ivReceiveGoods02.setVisibility(View.GONE);
                llArrival02.setOnClickListener(null);
            } else {
                tvNotReceipt02.setVisibility(View.GONE);
                ivReceiveGoods02.setVisibility(View.GONE);
                llArrival02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ivReceiveGoods02.getVisibility() == View.VISIBLE) {
                            ivReceiveGoods02.setVisibility(View.GONE);
                        } else {
                            ivReceiveGoods02.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            if (item.getREACH_FLGC().equals("0")) {
                tvNotReceipt03.setVisibility(View.VISIBLE);
                ivReceiveGoods03.setVisibility(View.GONE);
                llArrival03.setOnClickListener(null);
            } else {
                tvNotReceipt03.setVisibility(View.GONE);
                ivReceiveGoods03.setVisibility(View.GONE);
                llArrival03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ivReceiveGoods03.getVisibility() == View.VISIBLE) {
                            ivReceiveGoods03.setVisibility(View.GONE);
                        } else {
                            ivReceiveGoods03.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取 商品名字和价格
     */
    private String findGoodsName(int index, List<RecommendGoods.REPBODYBean.GIFTLISTBean>
            goodsBeanList) {
        // Returns "" for a null list or when index is not below size. For example, with two gifts,
        // index 2 returns "" and slot 3 shows no text.
        if (goodsBeanList == null) {
            return "";
        } else {
            if (goodsBeanList.size() > index) {
                return goodsBeanList.get(index).getGift_NAME() + "\n" + "价值" +
                        goodsBeanList.get(index).getGift_PRICE() + "元";
            } else {
                return "";
            }
        }
    }

    /**
     * 获取商品图片
     */
    private String findGoodsImg(int index, List<RecommendGoods.REPBODYBean.GIFTLISTBean>
            goodsBeanList) {
        // Same bounds rule as findGoodsName, but returns only the gift's image URL.
        if (goodsBeanList == null) {
            return "";
        } else {
            if (goodsBeanList.size() > index) {
                return goodsBeanList.get(index).getGift_URL();
            } else {
                return "";
            }
        }
    }
}
