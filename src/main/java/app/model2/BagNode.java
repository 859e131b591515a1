/*
 * Wraps one Bag as a node for a tree list adapter; returning null children makes it a leaf that
 * never expands.
 */
package app.model2;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class BagNode extends BaseNode {
  private final Bag bagItem;

  public Bag getBagItem() {
    return bagItem;
  }

  public BagNode(Bag bagItem){
    super();
    this.bagItem = bagItem;
  }

  @Override
  public List<BaseNode> getChildNode() {
    return null;
  }

}
