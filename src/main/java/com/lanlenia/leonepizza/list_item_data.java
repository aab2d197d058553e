/*
 * Packs one list entry (id, name, description, photo string, ingredient names and ids, and a price
 * array) so it can go into an Android Parcel and be rebuilt from it. writeToParcel writes the
 * fields in a fixed order. The Parcel constructor replays that order through readFromParcel, and
 * CREATOR is the hook the platform calls to rebuild instances and typed arrays. Getters and
 * setters expose each field, with two shortcuts for the first two prices.
 */
package com.lanlenia.leonepizza;

import android.os.Parcel;
import android.os.Parcelable;

public class list_item_data implements Parcelable
{
    private int id;
    private String nameString;
    private String descriptionString;
    private String main_photoString;
    private String[] ingredientsname;
    private int[] ingredientsid;
    private double[] price;

    /**
     * Keeps the array arguments by reference without copying them, so the caller and this object
     * share the same names, ids and price arrays.
     */
    public list_item_data(int id,String nazwa,String opisString,String photo,String[] names,int[] ingr,double[] price)
    {

        this.id = id;
        this.nameString = nazwa;
        this.descriptionString = opisString;
        this.main_photoString = photo;
        this.ingredientsname = names;
        this.ingredientsid = ingr;
        this.price = price;

    }
    /**
     * Leaves ingredientsname and ingredientsid null; only the scalar fields and price are set.
     */
    public list_item_data(int id,String nazwa,String opisString,String photo,double[] price)
    {

        this.id = id;
        this.nameString = nazwa;
        this.descriptionString = opisString;
        this.main_photoString = photo;
        this.price = price;

    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getNameString()
    {
        return nameString;
    }

    public void setNameString(String nameString)
    {
        this.nameString = nameString;
    }

    public String getDescriptionString()
    {
        return descriptionString;
    }

    public void setDescriptionString(String descriptionString)
    {
        this.descriptionString = descriptionString;
    }

    public String getMain_photoString()
    {
        return main_photoString;
    }

    public void setMain_photoString(String main_photoString)
    {
        this.main_photoString = main_photoString;
    }

    public String[] getIngredientsname()
    {
        return ingredientsname;
    }

    public void setIngredientsname(String[] ingredientsname)
    {
        this.ingredientsname = ingredientsname;
    }

    public int[] getIngredientsid()
    {
        return ingredientsid;
    }

    public void setIngredientsid(int[] ingredientsid)
    {
        this.ingredientsid = ingredientsid;
    }

    /**
     * Requires price to be non-null with at least one element. For example, {25.0, 32.0} gives
     * 25.0 here and 32.0 from getPriceB; a one-element array makes getPriceB throw
     * ArrayIndexOutOfBoundsException.
     */
    public double getPriceA()
    {
        return price[0];
    }

    public double getPriceB()
    {
        return price[1];
    }

    public double[] getPrice()
    {
        return price;
    }

    public void setPrice(double[] price)
    {
        this.price = price;
    }

    /**
     * Returns 0 because the written fields are only ints, strings and primitive arrays, with no
     * file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Used by CREATOR; fills every field straight from the parcel rather than through the other
     * constructors.
     */
    public list_item_data(Parcel in)
    {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in)
    {

        //We just need to read back each
        //field in the order that it was
        //written to the parcel
        id = in.readInt();
        nameString = in.readString();
        descriptionString = in.readString();
        main_photoString = in.readString();
        ingredientsname = in.createStringArray();
        ingredientsid = in.createIntArray();
        price = in.createDoubleArray();


    }

    /**
     * Parcelable requires a public static field with exactly this name; the platform uses it to
     * rebuild single items and to allocate arrays of them.
     */
    public static final Creator CREATOR = new Creator()
    {
        @Override
        public list_item_data createFromParcel(Parcel source)
        {
            return new list_item_data(source);
        }

        @Override
        public list_item_data[] newArray(int size)
        {
            return new list_item_data[size];
        }
    };

    /**
     * The write order must match readFromParcel field for field. A new field has to be added at
     * the same position in both methods, or every later read picks up the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeString(nameString);
        dest.writeString(descriptionString);
        dest.writeString(main_photoString);
        dest.writeStringArray(ingredientsname);
        dest.writeIntArray(ingredientsid);
        dest.writeDoubleArray(price);
    }
}
