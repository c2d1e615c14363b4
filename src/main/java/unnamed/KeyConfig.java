/*
 * Holds a parsed key setting made of an on/off flag, a count and a type string. It is read from
 * JSON, with defaults left in place when the input is missing.
 */
package unnamed;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class KeyConfig {
   public boolean enabled;
   public int count;
   public String type = "";

   public static KeyConfig fromJson(JSONObject json) {
      // A null json yields the defaults: disabled, with count 0.
      KeyConfig config = new KeyConfig();
      if (json != null) {
         boolean enable;
         // Only the value 1 enables the setting. Any other number, or a missing key read as 0,
         // leaves it disabled.
         if (json.optInt("key_enable") == 1) {
            enable = true;
         } else {
            enable = false;
         }

         config.enabled = enable;
         config.count = json.optInt("key_count");
         config.type = json.optString("key_type");
      }

      return config;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public int getCount() {
      return this.count;
   }

   public boolean isFirstType() {
      return this.type.equals("");
   }

   public boolean isSecondType() {
      return this.type.equals("");
   }

   public boolean isThirdType() {
      return this.type.equals("");
   }

   @Override
   @NonNull
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Enable: ");
      builder.append(this.enabled);
      String detail;
      // A disabled config prints only the flag. An enabled one adds the count and the unit name
      // looked up from type; for example, count 3 gives "Enable: true, 3" followed by that name.
      if (this.enabled) {
         StringBuilder detailBuilder = new StringBuilder();
         detailBuilder.append(", ");
         detailBuilder.append(this.count);
         detailBuilder.append("");
         detailBuilder.append(TimeUnitNames.toUnitName(this.type));
         detail = detailBuilder.toString();
      } else {
         detail = "";
      }

      builder.append(detail);
      return builder.toString();
   }
}
