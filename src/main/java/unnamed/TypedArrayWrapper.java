/*
 * Wraps a TypedArray from obtainStyledAttributes together with its Context. Most reads pass
 * straight through, but drawables and color state lists are first resolved by resource id through
 * AppCompatResources or DrawableManager before falling back to the TypedArray. getFont turns a
 * font resource into a Typeface and reports success or failure to an optional FontCallback; with
 * no callback it throws when no Typeface results. The TypedValue that getFont fills is created on
 * first use and reused.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.FontResourcesParserCompat.FamilyResourceEntry;
import androidx.core.content.res.ResourcesCompat.FontCallback;
import androidx.core.graphics.TypefaceCompat;


import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class TypedArrayWrapper
{
  public final Context context;

  /**
   * Scratch value that Resources.getValue fills in getFont; it is created on first use and reused.
   */
  public TypedValue typedValue;

  public final TypedArray typedArray;

  public TypedArrayWrapper(Context context, TypedArray typedArray)
  {
    this.context = context;
    this.typedArray = typedArray;
  }

  public static TypedArrayWrapper obtain(Context context, AttributeSet attributeSet, int[] attrs)
  {
    return new TypedArrayWrapper(context, context.obtainStyledAttributes(attributeSet, attrs));
  }

  /**
   * A non-zero resource id loads through AppCompatResources; an absent attribute or an id of 0
   * (e.g. a literal color) falls back to the TypedArray's own drawable.
   */
  public Drawable getDrawable(int index)
  {
    if (this.typedArray.hasValue(index))
    {
      int resourceId = this.typedArray.getResourceId(index, 0);
      if (resourceId != 0)
      {
        return AppCompatResources.getDrawable(this.context, resourceId);
      }
    }
    return this.typedArray.getDrawable(index);
  }

  /**
   * Unlike getDrawable, this has no fallback: it returns null when the attribute is absent or has
   * no resource id.
   */
  public Drawable getCompatDrawable(int index)
  {
    if (this.typedArray.hasValue(index))
    {
      int resourceId = this.typedArray.getResourceId(index, 0);
      if (resourceId != 0)
      {
        return DrawableManager.get().getDrawable(this.context, resourceId, true);
      }
    }
    return null;
  }

  public String getString(int index)
  {
    return this.typedArray.getString(index);
  }

  public CharSequence getText(int index)
  {
    return this.typedArray.getText(index);
  }

  /**
   * Overload that also takes a default style attribute and a default style resource.
   */
  public static TypedArrayWrapper obtain(Context context, AttributeSet attributeSet, int[] attrs, int defStyleAttr, int defStyleRes)
  {
    return new TypedArrayWrapper(context, context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, defStyleRes));
  }

  public boolean hasValue(int index)
  {
    return this.typedArray.hasValue(index);
  }

  public int getLayoutDimension(int index, int defaultValue)
  {
    return this.typedArray.getLayoutDimension(index, defaultValue);
  }

  public int getResourceId(int index, int defaultValue)
  {
    return this.typedArray.getResourceId(index, defaultValue);
  }

  public int getInt(int index, int defaultValue)
  {
    return this.typedArray.getInt(index, defaultValue);
  }

  public int getDimensionPixelSize(int index, int defaultValue)
  {
    return this.typedArray.getDimensionPixelSize(index, defaultValue);
  }

  public boolean getBoolean(int index, boolean defaultValue)
  {
    return this.typedArray.getBoolean(index, defaultValue);
  }

  /**
   * AppCompatResources is tried first; a missing id or a null result falls back to
   * TypedArray.getColorStateList, which returns null for an undefined attribute.
   */
  public ColorStateList getColorStateList(int index)
  {
    if (this.typedArray.hasValue(index))
    {
      int resourceId = this.typedArray.getResourceId(index, 0);
      if (resourceId != 0)
      {
        ColorStateList colorStateList = AppCompatResources.getColorStateList(this.context, resourceId);
        if (colorStateList != null)
          return colorStateList;
      }
    }
    return this.typedArray.getColorStateList(index);
  }

  public int getDimensionPixelOffset(int index, int defaultValue)
  {
    return this.typedArray.getDimensionPixelOffset(index, defaultValue);
  }

  public Typeface getFont(int index, int style, FontCallback fontCallback)
  {
    int resourceId = this.typedArray.getResourceId(index, 0);
    Typeface typeface = null;
    // No resource id means no font, so null is returned without calling the callback.
    if (resourceId == 0)
    {
      return null;
    }
    if (this.typedValue == null)
    {
      this.typedValue = new TypedValue();
    }
    Context ctx = this.context;
    TypedValue value = this.typedValue;
    // For a restricted context nothing is loaded, and null is returned without a callback or an
    // exception.
    if (!ctx.isRestricted())
    {
      Resources resources = ctx.getResources();
      // resolveRefs is true, so references are followed; a font resource's value.string holds its
      // file path, and null there means the id is not a font.
      resources.getValue(resourceId, value, true);
      CharSequence charSequence = value.string;
      if (charSequence == null)
      {
        throw new Resources.NotFoundException(StringUtils.newBuilder("Resource \"").append(resources.getResourceName(resourceId)).append("\" (").append(Integer.toHexString(resourceId)).append(") is not a Font: ").append(value).toString());
      }
      String path = charSequence.toString();
      typeface_block:
      {
        // Only paths under res/ are loaded; any other path reports failure -3, and the null
        // typeface then throws below when there is no callback.
        if (!path.startsWith("res/"))
        {
          if (fontCallback != null)
          {
            fontCallback.callbackFailAsync(-3, null);
          }
        }
        else
        {
          // A cached Typeface for this id and style is used directly and reported as success.
          Typeface cached = TypefaceCompat.findFromCache(resources, resourceId, style);
          if (cached != null)
          {
            if (fontCallback != null)
            {
              fontCallback.callbackSuccessAsync(cached, null);
            }
            typeface = cached;
          }
          else
          {
            try
            {
              Typeface loaded;
              // An .xml path is a font family: its parser goes to AppCompatDelegateImpl.j.a, and a
              // null result reports failure and leaves the block with no typeface.
              if (path.toLowerCase().endsWith(".xml"))
              {
                XmlResourceParser xmlResourceParser = resources.getXml(resourceId);
                FamilyResourceEntry fontXmlEntry = AppCompatDelegateImpl.j.a(xmlResourceParser, resources);
                if (fontXmlEntry == null)
                {
                  if (fontCallback != null)
                  {
                    fontCallback.callbackFailAsync(-3, null);
                  }
                  break typeface_block;
                }
                // For families the callback is handed to TypefaceCompat rather than called here.
                loaded = TypefaceCompat.createFromResourcesFamilyXml(ctx, fontXmlEntry, resources, resourceId, style, fontCallback, null, true);
              }
              else
              {
                // A single font file reports its own outcome to the callback, success with the
                // Typeface or failure -3.
                loaded = TypefaceCompat.createFromResourcesFontFile(ctx, resources, resourceId, path, style);
                if (fontCallback != null)
                {
                  if (loaded != null)
                  {
                    fontCallback.callbackSuccessAsync(loaded, null);
                  }
                  else
                  {
                    fontCallback.callbackFailAsync(-3, null);
                  }
                }
              }
              typeface = loaded;
              // Leaving the labeled block skips the failure report that follows the catches.
              break typeface_block;
            }
            catch (XmlPullParserException ignore)
            {
              // Parse and read errors are logged, then fall through to a single failure report.
              StringUtils.log("Failed to parse xml resource ", path);
            }
            catch (IOException ignore)
            {
              StringUtils.log("Failed to read xml resource ", path);
            }

            if (fontCallback != null)
            {
              fontCallback.callbackFailAsync(-3, null);
            }
          }
        }
      }
      // Without a callback, a missing typeface is an exception; with one, null is returned and the
      // callback has already been told, e.g. a path outside res/ throws only when fontCallback is
      // null.
      if (typeface == null && fontCallback == null)
      {
        throw new Resources.NotFoundException(StringUtils.newBuilder("Font resource ID #0x").append(Integer.toHexString(resourceId)).append(" could not be retrieved.").toString());
      }
    }
    return typeface;
  }
}
