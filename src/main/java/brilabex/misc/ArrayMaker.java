package brilabex.misc;

import java.util.ArrayList;

/** Makes typed arrays, which generic code cannot create directly */
public abstract class ArrayMaker<T> {

   public abstract T[] newArray(int size);

   /**
    * The elements are copied in list order into an array of the list's size.
    */
   public T[] fromList(ArrayList<T> list) {
      T[] array = newArray(list.size());
      for (int i = 0; i < array.length; i++) {
         array[i] = list.get(i);
      }
      return array;
   }
}
