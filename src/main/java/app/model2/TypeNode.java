/*
 * Expandable tree node carrying totals for one type name: box, barrel, bag and extra counts plus a
 * weight, with its child rows supplied separately through setActionLogItemList. Both constructors
 * start it collapsed. Until that setter runs, getChildNode returns null.
 */
package app.model2;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class TypeNode extends BaseExpandNode {

  private String typeName;
  private long boxNum;
  private long barrelNum;
  private long bagNum;
  private long extraNum;
  private double weight;
  /**
   * The same list object is returned by getChildNode and getActionLogItemList, so changes through
   * one show in the other; it accepts any BaseNode, not only ActionLogNode.
   */
  private List<BaseNode> actionLogItemList;

  /**
   * Counts are longs and the weight a double; nothing here checks that they match the children.
   */
  public TypeNode(String typeName, long boxNum, long barrelNum, long bagNum, long extraNum, double weight) {
    this.typeName = typeName;
    this.boxNum = boxNum;
    this.barrelNum = barrelNum;
    this.bagNum = bagNum;
    this.extraNum = extraNum;
    this.weight = weight;
    setExpanded(false);
  }

  public TypeNode() {
    setExpanded(false);
  }

  public String getTypeName() {
    return typeName;
  }

  public void setTypeName(String typeName) {
    this.typeName = typeName;
  }

  @Override
  public List<BaseNode> getChildNode() {
    return actionLogItemList;
  }

  public long getBoxNum() {
    return boxNum;
  }

  public void setBoxNum(long boxNum) {
    this.boxNum = boxNum;
  }

  public long getBarrelNum() {
    return barrelNum;
  }

  public void setBarrelNum(long barrelNum) {
    this.barrelNum = barrelNum;
  }

  public long getBagNum() {
    return bagNum;
  }

  public void setBagNum(long bagNum) {
    this.bagNum = bagNum;
  }

  public long getExtraNum() {
    return extraNum;
  }

  public void setExtraNum(long extraNum) {
    this.extraNum = extraNum;
  }

  public double getWeight() {
    return weight;
  }

  public void setWeight(double weight) {
    this.weight = weight;
  }

  public List<BaseNode> getActionLogItemList() {
    return actionLogItemList;
  }

  public void setActionLogItemList(List<BaseNode> actionLogItemList) {
    this.actionLogItemList = actionLogItemList;
  }
}
