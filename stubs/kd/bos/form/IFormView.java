/* Stand-in for the host platform: only what the helpers call, plus what a caller needs to play the host. */
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;

/**
 * The view of one form: it keeps what it is told (visibility, tips, messages, control metadata and
 * the forms shown) where a caller can read it.
 */
public class IFormView {

    private final IDataModel model;
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    private final List<String> tips = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();

    public IFormView(String formId) {
        model = new IDataModel(formId);
    }

    public IDataModel getModel() {
        return model;
    }

    /**
     * The helpers ask only for their card entries.
     */
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, k -> new CardEntry(k, model));
    }

    public void setVisible(Boolean isVisible, String... keys) {
        for (String key : keys) {
            visible.put(key, isVisible);
        }
    }

    public Boolean getVisible(String key) {
        return visible.get(key);
    }

    public void showTipNotification(String tip) {
        tips.add(tip);
    }

    public List<String> getTips() {
        return tips;
    }

    public void showMessage(String message) {
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }

    public void updateControlMetadata(String key, Map<String, Object> props) {
        controlMetadata.put(key, props);
    }

    public Map<String, Object> getControlMetadata(String key) {
        return controlMetadata.get(key);
    }

    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public void updateView(String key) {
    }

    public void updateView(String key, int row, int parentRow) {
    }
}
