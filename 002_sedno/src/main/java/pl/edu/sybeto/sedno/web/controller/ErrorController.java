/*
 * Serves the generic error page with HTTP status 500 and a separate page for wizard steps whose
 * data has expired.
 */
package pl.edu.sybeto.sedno.web.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ErrorController extends SednoController{

	private Logger log = LoggerFactory.getLogger(this.getClass());


	/*
	 * Shows the error page with status 500.
	 */
	@RequestMapping("/error")
	public String showError(Model model,
			HttpServletRequest request, HttpServletResponse response){

		log.debug("************************************entering the error controller");

		// Setting the status before returning makes the view render as a server error instead of
		// the default 200.
		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

		return "error";
	}

	/**
	 * Page where user is redirected after trying to get
	 * step of expired wizard.
	 */
	@RequestMapping("/wizardStepDataExpired")
	public String showPageDataExpired(Model model,
			HttpServletRequest request, HttpServletResponse response){
		return "wizardStepDataExpired";
	}



}
