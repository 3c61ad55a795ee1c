/*
 * Maps the root URL to the main page view.
 */
package pl.edu.sybeto.sedno.web.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class MainPageController extends SednoController {

	@RequestMapping("/")
	public String showMainPage() {
		return "mainPage";
	}

}
