/*
 * Tree node for an expandable list that wraps one item and builds a child node for each of its
 * bags once, at construction; the children are then served from that stored list.
 */
package app.model2;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.ArrayList;
import java.util.List;

public class ActionLogNode extends BaseExpandNode {
  private final Item actionLogItem;
  private final List<BaseNode> bagItems;

  public ActionLogNode(Item actionLogItem) {
    this.actionLogItem = actionLogItem;
    bagItems = new ArrayList<>();
    for (Bag bag : actionLogItem.getBags()) {
      bagItems.add(new BagNode(bag));
    }
    setExpanded(false);
  }

  public Item getActionLogItem() {
    return actionLogItem;
  }

  @Override
  public List<BaseNode> getChildNode() {
    return bagItems;
  }
}
