/*
 * Base for screens that pick a country from a fixed code list. loadCountries turns each code into
 * an item named by a matching string resource, sorts the items by that name and builds the
 * adapter; subclasses must call it before getCurrentCountryIndex, which searches the resulting
 * list for the device locale's country.
 */
package playmusic.android.fragment.ranking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import playmusic.android.entity.IdentifiedItem;
import playmusic.android.fragment.base.BaseFragment;
import playmusic.android.widget.CountryAdapter;

public abstract class CountryListFragment extends BaseFragment {

    /**
     * Each code doubles as a string resource name for its display label.
     */
    public static final String countryCodes = "DZ,AR,AU,AT,BE,BR,CA,CL,CO,CZ,DK,EG,FI,FR,DE,GH,GB,GR,HK,HU,IN,ID,IE,IL,IT,JP,JO,KE,MY,MX,MA,NL,NZ,NG,PE,PH,PL,RU,SA,SN,SG,ZA,KR,ES,SE,CH,TW,TN,TR,UG,UA,AE,US,YE";

    protected List<IdentifiedItem> countries;
    protected CountryAdapter adapter;

    protected void loadCountries() {
        String[] codeArray = countryCodes.split(",");

        List<IdentifiedItem> countryList = new ArrayList<IdentifiedItem>();
        for (int i = 0; i < codeArray.length; i++) {
            String code = codeArray[i];
            // getIdentifier returns 0 when no such resource exists, so the code itself becomes the
            // name and the item is shown and sorted by its two letters.
            int resourceId = getResources().getIdentifier(code, "string", getActivity().getPackageName());
            IdentifiedItem country = new IdentifiedItem();
            country.id = code;
            if (resourceId > 0) {
                country.name = getString(resourceId);
            } else {
                country.name = code;
            }
            countryList.add(country);
        }

        // String.compareTo orders by character values rather than by locale collation.
        Collections.sort(countryList, new Comparator<IdentifiedItem>() {
            @Override
            public int compare(IdentifiedItem lhs, IdentifiedItem rhs) {
                return lhs.name.compareTo(rhs.name);
            }
        });

        this.countries = countryList;
        adapter = new CountryAdapter(getActivity(), countries);
    }

    /**
     * Upper-cased with the English locale so the result matches the codes' case whatever the
     * device locale is; only id is set.
     */
    protected IdentifiedItem getCurrentCountry() {
        String countryCode = getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.ENGLISH);
        IdentifiedItem country = new IdentifiedItem();
        country.id = countryCode;
        return country;
    }

    protected int getCurrentCountryIndex() {
        // Matching relies on IdentifiedItem's equals against an item holding only the id; the
        // result is -1 when nothing matches.
        return countries.indexOf(getCurrentCountry());
    }
}
