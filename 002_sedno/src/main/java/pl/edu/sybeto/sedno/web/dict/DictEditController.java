/*
 * Handles the admin pages for editing dictionaries: listing them, adding languages, and adding
 * source systems that may be tied to an institution. Each add handler builds an entry from form
 * fields, checks numeric fields against a digits-only pattern, hands storage to GuiDictService,
 * and flashes a Result before redirecting to the GET page so its messages survive the redirect.
 * Picking an institution is a round trip: searchForInstitution redirects to the institution search
 * with a callback to the source system page that carries the typed values, and the GET handler
 * copies them and the selected id back into the model.
 */
package pl.edu.sybeto.sedno.web.dict;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.groups.Default;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;
import pl.edu.sybeto.sedno.web.controller.SednoController;

@Controller
public class DictEditController extends SednoController {
	@Autowired
	private DictionaryRepository dictionaryRepository;

	@Autowired
	private GuiDictService guiDictService;
	
	@RequestMapping(value="/dicts")
	public String dictsList() {
		return "dictsList";
	}
	
	@RequestMapping(value="/dicts/language")
	public String editLanguageDict(ModelMap model) {
		model.put("records", dictionaryRepository.loadDictionary(Language.class));
		return "dictEdit";
	}
	
	@RequestMapping(method=RequestMethod.POST, value="/dicts/language/add")
	public String addLanguage(
			@RequestParam("newItem") String item, 
			@RequestParam("newLabelPl") String labelPl, 
			@RequestParam("newLabelEn") String labelEn,
			@RequestParam("newOrd") String ord, 
			ModelMap model, 
			RedirectAttributes redirectAttributes, HttpServletRequest request
			) {
		Language newLang = new Language(item);
		newLang.setLabelPl(labelPl);
		newLang.setLabelEn(labelEn);
		// String.matches must cover the whole string, so "12" passes while "", "-1" or "1.5" are
		// rejected before parsing; rejection returns at once with its own Result and nothing is
		// stored.
		if (ord != null) {
			if (!ord.matches("\\d+")) {
				Result result = new Result();
				result.addMessage(Message
						.create(Severity.ERROR)
						.addCode("dictEdit.dict.ordNotNumber")
						.addPath(""));
				redirectAttributes.addFlashAttribute("result", result);
				return "redirect:/dicts/language";
			}
			Integer order = Integer.parseInt(ord);
			newLang.setOrd(order);
		}
		boolean valid = validate(request, model, newLang, Default.class);
		// validate may leave a Result in the model, which is reused so validation messages and the
		// add outcome reach the page together; an invalid entry is not stored but still redirects
		// with those messages.
		Result result = (Result) model.get("result");
		if (result==null) {
			result = new Result();
		}
		if (valid) {
			guiDictService.addDict(newLang, result);
		}
		redirectAttributes.addFlashAttribute("result", result);
		return "redirect:/dicts/language";
	}
	
	@RequestMapping(value="/dicts/sourceSystem")
	public String editSourceSystemDicts(ModelMap model, HttpServletRequest request) {
		List<SourceSystemDTO> srcs = guiDictService.getSourceSystemsWithInstitutionsAndImports();
		model.put("sourceSystems", srcs);
		processRequestParamsForSourceSystem(model, request);
		return "sourceSystemEdit";
	}


	/**
	 * Refills the add form from the search callback's parameters, with the search's selectedItemId
	 * becoming newInstId; absent parameters put null entries in the model.
	 */
	private void processRequestParamsForSourceSystem(ModelMap model, HttpServletRequest request) {
		model.put("newItem", request.getParameter("newItem"));
		model.put("newLabelPl", request.getParameter("newLabelPl"));
		model.put("newLabelEn", request.getParameter("newLabelEn"));
		model.put("newInstId", request.getParameter("selectedItemId"));
	}
	
	/**
	 * Redirects to the institution search; newItem, newLabelPl and newLabelEn are passed on
	 * in the callback url, defaultSearchValue is used as the initial search filter.
	 */
	@RequestMapping(method=RequestMethod.POST, value="/dicts/sourceSystem", 
			params={"searchForInstitution"})
	public String searchForInstitution(
			@RequestParam("newItem") String newItem, 
			@RequestParam("newLabelPl") String newLabelPl, 
			@RequestParam("newLabelEn") String newLabelEn,
			@RequestParam("defaultSearchValue") String defaultSearchValue,
			HttpServletRequest request) throws UnsupportedEncodingException {
		// Encoded once because it is a direct parameter of the search URL; null becomes an empty
		// string.
		defaultSearchValue = URLEncoder.encode(StringUtils.defaultString(defaultSearchValue), "UTF-8");
		
		// The callback's ? and & are written as %3F and %26 so they stay inside the callbackUrl
		// value instead of splitting the search URL.
		return	new StringBuilder().append("redirect:/search?select&searchCategory=INSTITUTION&callbackUrl=")
			.append(request.getContextPath()).append("/dicts/sourceSystem%3F")
			.append("newItem=").append(encodeCallbackParam(newItem)).append("%26")
			.append("newLabelPl=").append(encodeCallbackParam(newLabelPl)).append("%26")
			.append("newLabelEn=").append(encodeCallbackParam(newLabelEn)).append("%26")
			.append("inSelectionMode=true&filter.globalKey=").append(defaultSearchValue)
			.toString();
	}

	/**
	 * Encodes a parameter value of the callback url, which itself is passed as an encoded parameter.
	 */
	private static String encodeCallbackParam(String value) throws UnsupportedEncodingException {
		// Encoding twice lets the value survive the decode of callbackUrl and stay encoded inside
		// it: "a b&c" becomes "a+b%26c", then "a%2Bb%2526c".
		return URLEncoder.encode(URLEncoder.encode(StringUtils.defaultString(value), "UTF-8"), "UTF-8");
	}
	
	@RequestMapping(method=RequestMethod.POST, value="/dicts/sourceSystem", 
			params={"addSourceSystem"})
	public String addSourceSystem(
			@RequestParam("newItem") String item, 
			@RequestParam("newLabelPl") String labelPl, 
			@RequestParam("newLabelEn") String labelEn,
			@RequestParam("newInstId") String instId,
			ModelMap model, 
			RedirectAttributes redirectAttributes, HttpServletRequest request) {
		Result result = new Result();
		// An empty or missing item is rejected with nullItem and nothing is stored.
		if (item != null && !item.isEmpty()) {
			SourceSystem sourceSystem = new SourceSystem(item);
			sourceSystem.setLabelEn(labelEn);
			sourceSystem.setLabelPl(labelPl);
			// Without an institution id the source system is added alone; a non-digit id is
			// rejected, and a digit id links the new entry to that institution.
			if (instId == null) {
				guiDictService.addDict(sourceSystem, result);
			} else {
				if (!instId.matches("\\d+")) {
					result.addMessage(Message
							.create(Severity.ERROR)
							.addCode("dictEdit.sourceSystem.instIdRequired")
							.addPath(""));
				} else {
					guiDictService.addSourceSystem(Integer.parseInt(instId), sourceSystem, result);
				}
			}
		} else {
			result.addMessage(Message
					.create(Severity.ERROR)
					.addCode("dictEdit.sourceSystem.nullItem")
					.addPath(""));
		}
		// Flashed so the messages show on the GET page after the redirect.
		redirectAttributes.addFlashAttribute("result", result);
		return "redirect:/dicts/sourceSystem";
	}
	
}
