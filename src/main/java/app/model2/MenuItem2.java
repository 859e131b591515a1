/*
 * Menu entry holding an id, a drawable resource, an int text value and an optional click listener.
 */
package app.model2;

import android.view.View;

public class MenuItem2 {
  private int id;
  private int drawRes;
  private int text;
  private View.OnClickListener listener;

  /**
   * This constructor leaves the listener null, so clicks must be handled by id.
   */
  public MenuItem2(int id, int drawRes, int text) {
    this.id = id;
    this.drawRes = drawRes;
    this.text = text;
  }

  /**
   * This constructor leaves id at 0, so such items are told apart by their listener rather than by
   * id.
   */
  public MenuItem2(int drawRes, int text, View.OnClickListener listener) {
    this.drawRes = drawRes;
    this.text = text;
    this.listener = listener;
  }

  public int getDrawRes() {
    return drawRes;
  }

  public void setDrawRes(int drawRes) {
    this.drawRes = drawRes;
  }

  public int getText() {
    return text;
  }

  public void setText(int text) {
    this.text = text;
  }

  public View.OnClickListener getListener() {
    return listener;
  }

  public void setListener(View.OnClickListener listener) {
    this.listener = listener;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }
}
