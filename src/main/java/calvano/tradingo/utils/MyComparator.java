package calvano.tradingo.utils;

import android.util.Log;

import java.util.Comparator;

/**
 * Orders numeric strings largest first. Equal values give 0. Non-numeric keys throw
 * NumberFormatException.
 */
public class MyComparator implements Comparator<String>
{
    public int compare(String key1, String key2)
    {
        Log.e("Num1=="+key1,"Num2"+key2);
        if(getNumber(key1) > getNumber(key2))
            return -1;
        else if(getNumber(key1) == getNumber(key2))
            return 0;
        else
            return 1;
    }

    private int getNumber(String key)
    {
        return Integer.parseInt(key);
    }
}
