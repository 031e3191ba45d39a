package com.norvotor.unocoinwallet;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Follows the chip group of one "chip" field of the KYC update form. The checked chip's tag is the
 * chosen option: it is recorded in selectedValues, the children of the other options are dropped,
 * the chosen option's child section is shown after the group, and the later chip fields are reset
 * and filtered to the options allowed for this choice.
 */
public final class KycChipListener implements ChipGroup.OnCheckedStateChangeListener {
    public final UpdateKYC kyc;
    public final ChipGroup chipGroup;
    public final JSONObject field;
    public final LinearLayout layout;
    public final int kind;

    public KycChipListener(UpdateKYC kyc, ChipGroup chipGroup, JSONObject field, LinearLayout layout, int kind) {
        this.kyc = kyc;
        this.chipGroup = chipGroup;
        this.field = field;
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(ChipGroup group, List<Integer> checkedIds) {
        UpdateKYC kyc = this.kyc;
        try {
            String name = field.getString("name");
            if (checkedIds.isEmpty()) {
                kyc.selectedValues.put(name, null);
                return;
            }
            Chip checkedChip = (Chip) group.findViewById(checkedIds.get(0));
            String selectedOption = checkedChip.getTag().toString();
            Object previousOption = kyc.selectedValues.get(name);
            kyc.selectedValues.put(name, selectedOption);
            kyc.removeChildSelections(name, selectedOption, previousOption == null ? null : previousOption.toString());
            // Like the radio groups, the child section goes right after the group's container.
            int indexOfChild = kyc.dynamicLayout.indexOfChild((View) group.getParent());
            if (field.has("options")) {
                JSONArray optionsArray = field.getJSONArray("options");
                for (int j = 0; j < optionsArray.length(); j++) {
                    if (optionsArray.getJSONObject(j).getString("name").equals(selectedOption)) {
                        if (optionsArray.getJSONObject(j).has("child")) {
                            kyc.renderChildFields(optionsArray.getJSONObject(j).getJSONArray("child"), null, true, indexOfChild + 1, name);
                        } else {
                            kyc.renderChildFields(new JSONArray(), null, false, indexOfChild + 1, name);
                        }
                    }
                }
            }
            kyc.resetDependentChips(name, layout);
            kyc.filterChipOptions(name, selectedOption, layout);
        } catch (JSONException ignored) {
        }
    }
}
