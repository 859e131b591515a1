/*
 * Expandable tree node carrying totals for one department: counts of boxes, barrels, bags and
 * extra items plus a weight, with a child list set separately. Nodes start collapsed whether built
 * empty or with values. The child list is only what setTotalItemData last stored, so getChildNode
 * returns null until that setter runs.
 */
package app.model2;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class DeptSummaryNode extends BaseExpandNode {

  private String deptName;
  private long boxNum;
  private long barrelNum;
  private long bagNum;
  private long extraNum;
  private double weight;
  /**
   * Returned directly by both getChildNode and getTotalItemData, so changes made through either
   * list reference affect the other.
   */
  private List<BaseNode>mTotalItemData;
  public String getDeptName() {
    return deptName;
  }

  public void setDeptName(String deptName) {
    this.deptName = deptName;
  }

  @Override
  public List<BaseNode> getChildNode() {
    return mTotalItemData;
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

  public List<BaseNode> getTotalItemData() {
    return mTotalItemData;
  }

  public void setTotalItemData(List<BaseNode> mTotalItemData) {
    this.mTotalItemData = mTotalItemData;
  }

  /**
   * Counts are longs so large sums fit; the child list is not set here.
   */
  public DeptSummaryNode(String deptName, long boxNum, long barrelNum, long bagNum, long extraNum, double weight) {
    this.deptName = deptName;
    this.boxNum = boxNum;
    this.barrelNum = barrelNum;
    this.bagNum = bagNum;
    this.extraNum = extraNum;
    this.weight = weight;
    setExpanded(false);
  }

  public DeptSummaryNode() {
    setExpanded(false);
  }
}
