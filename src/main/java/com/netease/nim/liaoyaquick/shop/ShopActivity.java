/*
 * Shows a shop home screen: a rotating image banner, eight category tiles and a two-column grid of
 * products built from a fixed in-code list. onCreate binds views first, then fills the banner and
 * the product grid, because both use the view fields that initView sets. The grid displays
 * shopList2, a working copy of shopList: pull-to-refresh resets it to one copy, and load-more
 * appends the whole catalog again. Tapping a product opens ShopDetailsActivity with that item
 * serialized in the extras. Tapping a category opens ShopListActivity with a title and a numeric
 * type string.
 */
package com.netease.nim.liaoyaquick.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.ShopListInfo;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.uikit.common.activity.UI;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wynsbin.vciv.DensityUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the eight category tiles, while the back arrow uses a
 * separate anonymous listener.
 */
public class ShopActivity extends UI implements View.OnClickListener {
    private Banner banner;
    /**
     * Category tiles, each routed to this activity's onClick, which maps the tile's id to a title
     * and a type.
     */
    private LinearLayout shuma_lin,meizhuang_lin,woman_lin,xiangbao_lin,man_lin,hot_lin,zhubao_lin,neiyi_lin;
    private RecyclerView shop_list;
    private SmartRefreshLayout smart_refresh;
    /**
     * Banner image URLs, filled once in initBannerData before they are handed to the banner with
     * setImages.
     */
    private List<String> imgs = new ArrayList<>();
    /**
     * Fixed catalog of 18 items that is never changed after initDatas fills it, so every refresh
     * and load-more can use it as the source.
     */
    private List<ShopListInfo> shopList = new ArrayList<>();
    /**
     * List the adapter shows; it starts as a copy of shopList, grows by 18 per load-more and is
     * replaced by a fresh copy on refresh.
     */
    private List<ShopListInfo> shopList2 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(ShopActivity.this, getResources().getColor(R.color.status_bar));
        // The content view must be set before initActionBar and initView, because both look up
        // views by id.
        setContentView(R.layout.activity_shop);
        initActionBar();
        // initView must run before the two calls below, since they use banner, shop_list and
        // smart_refresh; calling them first would throw a NullPointerException.
        initView();
        initBannerData();
        initDatas();
    }


    /**
     * Builds the catalog, sets up the grid and its adapter, and attaches refresh, load-more and
     * item-click handlers that all act on shopList2.
     */
    private void initDatas() {
        shopList.add(new ShopListInfo("毛衣套装两件套秋冬2020年短款毛呢外套搭配高腰牛仔裤洋气三件套","278.00","2000",
                "https://img.alicdn.com/imgextra/i3/2206516588213/O1CN01HOAwxR2AXbW9x2GIR_!!0-item_pic.jpg_430x430q90.jpg",
                "毛衣套装两件套秋冬2020年短款毛呢外套搭配高腰牛仔裤洋气三件套"));
        shopList.add(new ShopListInfo("iPhone12","6799.00","4728",
                "https://img10.360buyimg.com/n1/s450x450_jfs/t1/132022/23/12216/60913/5f86195bEacd08599/c5dc348d3f943324.jpg",
                "iPhone12"));
        shopList.add(new ShopListInfo("【现货抢购 年货节购机享好礼*】HONOR/荣耀30S双模5G麒麟820全网通3倍光学变焦拍照智能上网手机正品6400万全焦段四摄","2399.00","1100",
                "https://img.alicdn.com/imgextra/i4/1114511827/O1CN01tEkyyd1PMoGnlB25h_!!1114511827.jpg_430x430q90.jpg",
                "荣耀30S双模5G麒麟820全网通3倍光学变焦拍照智能上网手机正品6400万全焦段四摄"));
        shopList.add(new ShopListInfo("【新年礼物】CHANEL 香奈儿炫亮魅力唇膏丝绒系列哑光口红58 57","330.00","6781",
                "https://img.alicdn.com/imgextra/i3/4207517744/O1CN01RPRpOu274niVyRqok_!!0-item_pic.jpg_430x430q90.jpg",
                "CHANEL 香奈儿炫亮魅力唇膏丝绒系列哑光口红58 57"));
        shopList.add(new ShopListInfo("智能车载香水汽车内香薰车上持久淡香氛车用品除味香膏高档摆件男祛味除醛 持久清香 健康认证 孕婴可用","238.00","10000",
                "https://img.alicdn.com/imgextra/i3/2567333748/O1CN01Sql6o01dYd4tcwkOL_!!2567333748.jpg_430x430q90.jpg",
                "智能车载香水汽车内香薰车上持久淡香氛车用品除味香膏高档摆件男祛味除醛 持久清香 健康认证 孕婴可用"));
        shopList.add(new ShopListInfo("【人气爆款】小米4A70英寸超大屏电视4K高清液晶LED屏网络家用人气爆款 70英寸大屏 4K超清 AI语音操控","3999.00","3517",
                "https://img.alicdn.com/imgextra/i2/1714128138/O1CN015PIuwd29zFq2trcZI_!!0-item_pic.jpg_430x430q90.jpg",
                "小米4A70英寸超大屏电视4K高清液晶LED屏网络家用人气爆款 70英寸大屏 4K超清 AI语音操控"));
        shopList.add(new ShopListInfo("【单条内裤】歌瑞尔旗下内裤女时尚舒适中腰平角内裤衩BWM20172中腰平角裤 时尚舒适","45.00","410",
                "https://img.alicdn.com/imgextra/i2/92592768/O1CN01KdX2ak1WJmxzatDl4_!!0-item_pic.jpg_430x430q90.jpg",
                "歌瑞尔旗下内裤女时尚舒适中腰平角内裤衩BWM20172中腰平角裤 时尚舒适"));
        shopList.add(new ShopListInfo("HUAWEI Mate 40 全网通5G手机","5899.00","5100",
                "https://a.vpimg4.com/upload/merchandise/pdcvis/2020/12/15/86/fbf0eece-e05e-4c4f-8a47-6d7efa06bbc8.jpg",
                "HUAWEI Mate 40 全网通5G手机"));
        shopList.add(new ShopListInfo("工装外套","138.00","12504",
                "https://img11.360buyimg.com/n1/s350x449_jfs/t1/138268/2/13122/94852/5fa1487aE0e58baa6/52ccb5f6ea457bc5.jpg!cc_350x449.jpg",
                "工装外套"));
        shopList.add(new ShopListInfo("iQOO U1x【新品速发 爆款秒杀】 5000mAh大电池4G快充手机","997.00","2878",
                "https://a.vpimg4.com/upload/merchandise/pdcvis/617039/2020/1020/141/d11c8a5d-d009-4ba9-8139-61e01f469598.jpg",
                "iQOO U1x【新品速发 爆款秒杀】 5000mAh大电池4G快充手机"));
        shopList.add(new ShopListInfo("仿羊羔毛拼接棉衣女2020冬季新款韩版保暖舒适面包服外套女","165.00","15487",
                "https://a.vpimg2.com/upload/merchandise/pdcvop/00107361/10010265/373967821-238486102527709201-238486102527713320-1.jpg",
                "仿羊羔毛拼接棉衣女2020冬季新款韩版保暖舒适面包服外套女"));
        shopList.add(new ShopListInfo("冬装韩版女装气质中长款加厚棉衣棉服","237.00","54545",
                "https://a.vpimg4.com/upload/merchandise/pdcvis/2019/09/25/95/104b27dd-9349-45b4-a218-348ecf5b97ae.jpg",
                "冬装韩版女装气质中长款加厚棉衣棉服"));
        shopList.add(new ShopListInfo("【降价清仓】七格格短款棉服2020新款冬季派克服棉衣爆款外套","189.00","74546",
                "https://a.vpimg2.com/upload/merchandise/pdcvop/00101724/10001310/688114101-1254610755807264771-1254610755807264780-1.jpg",
                "【降价清仓】七格格短款棉服2020新款冬季派克服棉衣爆款外套"));
        shopList.add(new ShopListInfo("足金Charme可爱系列小牛转运珠","1305.00","7844",
                "https://a.vpimg4.com/upload/merchandise/pdcvis/2020/12/10/43/c2cced5d-5b67-437c-95de-59a21cba95d3.jpg",
                "足金Charme可爱系列小牛转运珠"));
        shopList.add(new ShopListInfo("足金手链珠牛年本命年生肖牛五福牛黄金手链新年礼物（配手编绳）","1486.00","5745",
                "https://a.vpimg4.com/upload/merchandise/pdcvis/111360/2021/0119/184/d5e32243-d92e-4a98-86f9-9fca1f7a7adb.jpg",
                "足金手链珠牛年本命年生肖牛五福牛黄金手链新年礼物（配手编绳）"));
        shopList.add(new ShopListInfo("红绳款足金黄金手链","1846.00","21232",
                "https://a.vpimg4.com/upload/merchandise/pdcvis/2021/01/22/187/06685816-ea1a-493e-83bb-56be3a336599.jpg",
                "红绳款足金黄金手链"));
        shopList.add(new ShopListInfo("新年礼物周生生足金Charme葫芦转运珠福禄健康平安","920.00","72123",
                "https://a.vpimg4.com/upload/merchandise/pdcvis/2019/06/27/170/af11e81c-19e8-4ceb-9262-a23dcb6027e9.jpg",
                "新年礼物周生生足金Charme葫芦转运珠福禄健康平安"));
        shopList.add(new ShopListInfo("【正品授权】卡西欧手表大众指针计时防水运动男士手表","299.00","15248",
                "https://a.vpimg4.com/upload/merchandise/pdcvis/610016/2019/0424/138/10fdb4e6-7a37-4202-be01-15f2c8ba78f2.jpg",
                "【正品授权】卡西欧手表大众指针计时防水运动男士手表"));
        // Copies the items instead of sharing the list object, so that growing shopList2 leaves
        // shopList intact.
        shopList2.addAll(shopList);

        // Two columns; the spacing decoration below is given the same span count of 2, and its
        // 13dp gap is converted to pixels for this screen.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        shop_list.setLayoutManager(manager);
        shop_list.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dp2px(this, 13), false));
        // Declared final so that the anonymous listeners below can reach the adapter.
        final ShopListAdapter shopListAdapter = new ShopListAdapter(shopList2, this);
        shop_list.setAdapter(shopListAdapter);

        smart_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // copy so that loading more never grows the source list
                shopList2 = new ArrayList<>(shopList);
                // The adapter is pointed at the new list object, because shopList2 was just
                // replaced and the adapter would otherwise keep showing the old list.
                shopListAdapter.setNewData(shopList2);
                shopListAdapter.notifyDataSetChanged();
                // Ends the refresh state; without this call the header keeps spinning.
                smart_refresh.finishRefresh();
            }
        });

        smart_refresh.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Appends the full catalog again, so 18 items become 36 and then 54; this grows
                // shopList2 only, and no end of data is ever signalled, so loading can repeat
                // without limit.
                shopList2.addAll(shopList);
                shopListAdapter.setNewData(shopList2);
                shopListAdapter.notifyDataSetChanged();
                // Ends the footer's loading state so that a later load-more can fire.
                smart_refresh.finishLoadMore();
            }
        });

        shopListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ShopActivity.this,ShopDetailsActivity.class);

                Bundle myBundle = new Bundle();
                // Reads the item from the adapter's current data rather than from shopList, so
                // positions past 18 still resolve after load-more. The cast requires ShopListInfo
                // to be Serializable, or it throws ClassCastException. The receiving activity must
                // read the item under the key "shopInfo".
                myBundle.putSerializable("shopInfo",(Serializable) shopListAdapter.getData().get(position));
                intent.putExtras(myBundle);

                startActivity(intent);
            }
        });
    }


    /**
     * Fills the banner with two image URLs, sets its timing and animation, and starts autoplay;
     * all configuration has to come before start().
     */
    private void initBannerData() {
        imgs.add("https://b.appsimg.com/upload/momin/2021/01/21/42/1611216352698.jpg");
        imgs.add("https://aecpm.alicdn.com/imgextra/i2/677608399/O1CN01ywbJqs2BunBoZO2Iz_!!677608399-0-alimamazszw.jpg");

        banner.setBannerStyle(1);
        // 图片加载时的间隔时间
        banner.setDelayTime(3000);
        banner.setBannerAnimation(Transformer.ZoomOutSlide);
        banner.isAutoPlay(true);
        banner.setIndicatorGravity(6);

        // 加载显示的数据
        banner.setImages(imgs);
        // The loader must be set before start(), because the banner displays each image through
        // it.
        banner.setImageLoader(new BannerImageLoader());
        // 开始轮播
        banner.start();
    }


    /**
     * Inner loader through which the banner passes each entry of imgs; path is the URL string, and
     * Glide fetches it into the banner's ImageView.
     */
    public class BannerImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }


    /**
     * Binds the view fields used later in onCreate, then registers this activity as the click
     * listener on each of the eight tiles.
     */
    private void initView() {
        banner = (Banner) findViewById(R.id.banner);
        shuma_lin = (LinearLayout) findViewById(R.id.shuma_lin);
        meizhuang_lin = (LinearLayout) findViewById(R.id.meizhuang_lin);
        woman_lin = (LinearLayout) findViewById(R.id.woman_lin);
        xiangbao_lin = (LinearLayout) findViewById(R.id.xiangbao_lin);
        man_lin = (LinearLayout) findViewById(R.id.man_lin);
        hot_lin = (LinearLayout) findViewById(R.id.hot_lin);
        zhubao_lin = (LinearLayout) findViewById(R.id.zhubao_lin);
        neiyi_lin = (LinearLayout) findViewById(R.id.neiyi_lin);
        shop_list = (RecyclerView) findViewById(R.id.shop_list);
        smart_refresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);

        shuma_lin.setOnClickListener(this);
        meizhuang_lin.setOnClickListener(this);
        woman_lin.setOnClickListener(this);
        xiangbao_lin.setOnClickListener(this);
        man_lin.setOnClickListener(this);
        hot_lin.setOnClickListener(this);
        zhubao_lin.setOnClickListener(this);
        neiyi_lin.setOnClickListener(this);
    }

    private void initActionBar() {
        // Finishing the activity pops it off the stack, which returns to the previous screen.
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText("商城中心");
    }

    /**
     * Builds a single intent, adds the title and type for the tapped tile, then starts it. The
     * type is sent as a string from "1" to "8". Any other view id still starts ShopListActivity,
     * but with no extras.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(ShopActivity.this,ShopListActivity.class);
        switch (view.getId()) {
            case R.id.shuma_lin:
                intent.putExtra("title","数码产品");
                intent.putExtra("type",String.valueOf(1));
                break;
            case R.id.meizhuang_lin:
                intent.putExtra("title","美妆护肤");
                intent.putExtra("type",String.valueOf(2));
                break;
            case R.id.woman_lin:
                intent.putExtra("title","大牌女装");
                intent.putExtra("type",String.valueOf(3));
                break;
            case R.id.xiangbao_lin:
                intent.putExtra("title","箱包皮具");
                intent.putExtra("type",String.valueOf(4));
                break;
            case R.id.man_lin:
                intent.putExtra("title","精品男装");
                intent.putExtra("type",String.valueOf(5));
                break;
            case R.id.hot_lin:
                intent.putExtra("title","今日爆款");
                intent.putExtra("type",String.valueOf(6));
                break;
            case R.id.zhubao_lin:
                intent.putExtra("title","腕表珠宝");
                intent.putExtra("type",String.valueOf(7));
                break;
            case R.id.neiyi_lin:
                intent.putExtra("title","内衣配饰");
                intent.putExtra("type",String.valueOf(8));
                break;
                default:
                break;
        }
        startActivity(intent);
    }
}
