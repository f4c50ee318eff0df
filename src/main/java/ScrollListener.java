/**
 * <code>ScrollListener</code> 事件回调类
 */
public interface ScrollListener
{
	/**
	 * 发生滑动时回调的方法。
	 * @param objectID 对象的id
	 * @param value 新的索引
	 */
	void onScroll(int objectID, int value);
}
