/*
 * Shows a collapsible tree of log data in a list: department summaries, type summaries, logged
 * items and their bags. getItemType maps each node class to a view type number, and each provider
 * declares the same number in getItemViewType, which is how the adapter picks the layout and
 * binder; the two must stay in step. Tapping a row expands or collapses it, and the arrow image
 * shows the node's expanded state each time it is bound.
 */
package net.lorbeno.zjmw.adapter;

import app.model2.ActionLogNode;
import app.model2.Bag;
import app.model2.BagNode;
import app.model2.DeptSummaryNode;
import app.model2.Item;
import app.model2.TypeNode;

import android.text.Html;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import net.lorbeno.zjmw.R;
import net.lorbeno.zjmw.utils.DeviceViewBinder;

public class LogDetailAdapter extends BaseNodeAdapter {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public LogDetailAdapter(List<BaseNode> dataList) {
        super(dataList);
        // All four providers are full span, so in a grid layout each row takes the whole width.
        addFullSpanNodeProvider(new DeptNodeProvider());
        addFullSpanNodeProvider(new TypeNodeProvider());
        addFullSpanNodeProvider(new LogNodeProvider());
        addFullSpanNodeProvider(new BagNodeProvider());
    }

    @Override
    protected int getItemType(@NonNull List<? extends BaseNode> list, int i) {
        Object object = list.get(i);
        if (object instanceof DeptSummaryNode) {
            return -1;
        } else if (object instanceof TypeNode) {
            return 0;
        }else if (object instanceof BagNode) {
            return 2;
        } else if (object instanceof ActionLogNode) {
            return 1;
        }
        return 0;
    }

    /**
     * Binds a TypeNode row: its name, the box and barrel counts built by DeviceViewBinder, the bag
     * count, and the total weight formatted with kg_format.
     */
    public static class TypeNodeProvider extends BaseNodeProvider {

        @Override
        public int getItemViewType() {
            return 0;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_log_parent;
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, BaseNode data) {
            TypeNode itemNode = (TypeNode) data;
            helper.setText(R.id.parent_tv, itemNode.getTypeName())
                    .setText(R.id.sum_tv, DeviceViewBinder.buildCountAndWeightText(getContext(), itemNode.getBoxNum(), itemNode.getBarrelNum()))
                    .setText(R.id.bag_count_tv, String.format(getContext().getString(R.string.bag_count_fmt), itemNode.getBagNum()))
                    .setText(R.id.weight_tv, String.format(getContext().getString(R.string.kg_format), itemNode.getWeight()))
                    .setImageResource(R.id.expand_status_iv, itemNode.isExpanded() ? R.drawable.jiantou2 : R.drawable.jiantou1);
        }

        @Override
        public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
            BaseNodeAdapter nodeAdapter = getAdapter();
            // With no adapter attached the tap is ignored; the same guard is repeated in every
            // provider.
            if (nodeAdapter != null) {
                nodeAdapter.expandOrCollapse(position);
            }
        }
    }

    /**
     * Binds an ActionLogNode's Item: its code, its fval1 value as the weight, and the number of
     * bags it holds.
     */
    public static class LogNodeProvider extends BaseNodeProvider {

        @Override
        public int getItemViewType() {
            return 1;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_log;
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, BaseNode data) {
            ActionLogNode itemNode = (ActionLogNode) data;
            Item item = itemNode.getActionLogItem();
            // Codes of items with nval3 equal to 1 are shown in red through an HTML font tag; all
            // other codes are shown as plain text.
            helper.setText(R.id.code_tv, item.getNval3() == 1 ? Html.fromHtml("<font color=\"#ff0000\">" + item.getCode() + "</font>") : item.getCode())
                    .setText(R.id.weight_tv, String.format(getContext().getString(R.string.kg_format), item.getFval1()))
                    .setText(R.id.bag_count_tv, String.valueOf(item.getBags().size()))
                    .setImageResource(R.id.expand_status_iv, itemNode.isExpanded() ? R.drawable.jiantou2 : R.drawable.jiantou1);
        }

        @Override
        public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
            BaseNodeAdapter nodeAdapter = getAdapter();
            if (nodeAdapter != null) {
                nodeAdapter.expandOrCollapse(position);
            }
        }
    }

    /**
     * Binds a BagNode's bag code and its weight formatted with kg_format.
     */
    public static class BagNodeProvider extends BaseNodeProvider {

        @Override
        public int getItemViewType() {
            return 2;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_bag;
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, BaseNode data) {
            BagNode bagNode = (BagNode) data;
            Bag bag = bagNode.getBagItem();
            helper.setText(R.id.code_tv, bag.getCode())
                    .setText(R.id.weight_tv, String.format(getContext().getString(R.string.kg_format), bag.getWeight()));
        }

        @Override
        public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
            BaseNodeAdapter nodeAdapter = getAdapter();
            if (nodeAdapter != null) {
                nodeAdapter.expandOrCollapse(position);
            }
        }
    }

    /**
     * Binds a DeptSummaryNode with the same fields and formats as TypeNodeProvider, taking the
     * department name as the title, under view type -1.
     */
    public static class DeptNodeProvider extends BaseNodeProvider {
        @Override
        public int getLayoutId() {
            return R.layout.item_log_dept;
        }

        @Override
        public int getItemViewType() {
            return -1;
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, BaseNode data) {
            DeptSummaryNode itemNode = (DeptSummaryNode) data;
            helper.setText(R.id.parent_tv, itemNode.getDeptName())
                    .setText(R.id.sum_tv, DeviceViewBinder.buildCountAndWeightText(getContext(), itemNode.getBoxNum(), itemNode.getBarrelNum()))
                    .setText(R.id.bag_count_tv, String.format(getContext().getString(R.string.bag_count_fmt), itemNode.getBagNum()))
                    .setText(R.id.weight_tv, String.format(getContext().getString(R.string.kg_format), itemNode.getWeight()))
                    .setImageResource(R.id.expand_status_iv, itemNode.isExpanded() ? R.drawable.jiantou2 : R.drawable.jiantou1);
        }

        @Override
        public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
            BaseNodeAdapter nodeAdapter = getAdapter();
            if (nodeAdapter != null) {
                nodeAdapter.expandOrCollapse(position);
            }
        }
    }
}
