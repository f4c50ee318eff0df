/**
 * Holds up to a fixed number of objects in slots and lets callers reach each one by an integer
 * handle. Handles run from 0 to count-1 in insertion order. The handle -1 marks an empty slot.
 */
public class HandleList
{
    private int capacity;//容量

    public int count;//当前有多少元素

    public int nextHandle;

    public Object[] items;//元素的内容

    /**
     * Runs parallel to items: handles[i] is the handle of the object in slot i.
     */
    public int[] handles;


    public HandleList(int capacity)
    {
        this.capacity = capacity;
        items = new Object[capacity];
        handles = new int[capacity];
        reset();
    }

    public int size()
    {
        return count;
    }

    public void clear()
    {
        reset();
    }

    public void reset()
    {
        count = 0;
        for (int i = 0; i < capacity; i++)
        {
            items[i] = null;
            handles[i] = -1;
        }
    }

    /**
     * The new item takes the first empty slot and gets the old count as its handle.
     */
    public void add(Object item)
    {
        if (count < capacity)
        {
            for (int i = 0; i < capacity; i++)
            {
                if (items[i] == null)
                {
                    handles[i] = count++;
                    items[i] = item;
                    break;
                }
            }
        }
        else
        {
            // When the list is full the item is dropped and only a message is printed.
            System.out.println("size=" + count);
            System.out.println("vector is full!the value is " + capacity);
        }
    }
    public Object get(int handle)
    {
        for (int i = 0; i < capacity; i++)
        {
            if (handle == handles[i])
            {
               return items[i];
            }
        }
        return null;
    }

    public void remove(int currentHandle)
    {
       int i;
       for (i = 0; i < capacity; i++)
        {
            if (currentHandle == handles[i])
            {

                handles[i] = -1;
                items[i] = null;
                count--;

                break;
            }
        }

        // Handles above the removed one shift down so the numbering stays dense. For example,
        // handles 0,1,2 become 0,-1,1 after removing 1, and the next add gets 2.
        for ( i = 0; i < capacity; i++)
        {
            if(handles[i] > currentHandle)
                handles[i]--;
        }
    }
}
