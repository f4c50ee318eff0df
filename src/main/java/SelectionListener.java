/**
 * <code>SelectionListener</code> 事件回调类。
 */
public interface SelectionListener
{
	/**
	 * 菜单选项选中时回调的方法。
	 * @param list 触发该事件的菜单
	 * @param index 菜单索引
	 * @param key 按键
	 */
	void onSelect(Object list, int index, int key);
}
