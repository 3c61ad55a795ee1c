/*
 * Wraps one raw search hit for display. It copies the document id, the score and the named result
 * fields into a map. It derives a short id from the text after the last '#'. It pairs affiliated
 * institution names with their ids, kept as a name-to-id map and as a sorted name list.
 */
package pl.edu.sybeto.sedno.web.search.dto.result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.yadda.service.search.searching.ResultField;
import pl.edu.sybeto.yadda.service.search.searching.SearchResult;

public class GUISearchResult {

	// Field key - Field value
	private Map<String, ResultField> fields;

	// Aff. Inst. Name - Aff. Inst. ID (null if no corresponding ID for the
	// name)
	private Map<String, String> affInstitutions;

	private String docId;

	private String id;

	private float score;

	public GUISearchResult(SearchResult searchResult) {
		fields = new HashMap<String, ResultField>();
		affInstitutions = new HashMap<String, String>();

		docId = searchResult.getDocId();
		// With docId "x#y#42", the last '#' is at index 3, so id is "42". With no '#', lastIndexOf
		// returns -1 and the whole docId becomes the id.
		id = docId.substring(docId.lastIndexOf('#') + 1, docId.length());
		score = searchResult.getScore();

		for (ResultField resultField : searchResult.getFields()) {
			// If two fields share a name, the later one replaces the earlier in the map.
			fields.put(resultField.getName(), resultField);
		}

		fillAffInstitutions();
	}

	private void fillAffInstitutions() {
		// names without an OPI id ("-1") are kept with a null id
		if (fields.get("workAffInstPubName") == null) {
			return;
		}

		// Names and ids are parallel arrays matched by index. When names are present,
		// workAffInstOpiId is assumed to exist with at least as many values.
		String[] affInsts = fields.get("workAffInstPubName").getValues();

		for (int i = 0; i < affInsts.length; i++) {
			String affInstName = affInsts[i];

			String affInstOpiId = fields.get("workAffInstOpiId").getValues()[i];

			// A real id always overwrites the entry, including an earlier null placeholder for the
			// same name.
			if (affInstOpiId.equals("-1") == false) {
				affInstitutions.put(affInstName, affInstOpiId);
			} else {
				// A "-1" entry is added only if the name is absent. So for names A/-1 then A/7, A
				// ends at 7, and for A/7 then A/-1, A stays at 7.
				if (!affInstitutions.containsKey(affInstName)) {
					affInstitutions.put(affInstName, null);
				}
			}

		}

	}

	public Map<String, ResultField> getFields() {
		return fields;
	}

	public String getDocId() {
		return docId;
	}

	public String getId() {
		return id;
	}

	public float getScore() {
		return score;
	}

	public Map<String, String> getAffInstitutions() {
		return affInstitutions;
	}

	public List<String> getAffInstNames() {
		List<String> affInstNames = new ArrayList<String>(affInstitutions.keySet());
		// Sorted in natural String order on a copy, leaving the map's own key set untouched.
		Collections.sort(affInstNames);
		return affInstNames;
	}

	public void setFields(Map<String, ResultField> fields) {
		this.fields = fields;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAffInstitutions(Map<String, String> affInstitutions) {
		this.affInstitutions = affInstitutions;
	}

}
