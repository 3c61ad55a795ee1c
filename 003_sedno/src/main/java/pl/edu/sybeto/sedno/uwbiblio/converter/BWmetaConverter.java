/*
 * Converts uwbiblio Publication records into BWmeta 2.1 XML. It builds one YElement per
 * publication, then serialises the whole batch with YToBwmeta2_1Transformer into a UTF-8 byte
 * stream. convert sets ids, title, language and date, and asks createStructure for the journal or
 * book hierarchy chosen by the work type. It then adds one contributor per distinct person and one
 * affiliation per distinct unit. Transformation and encoding failures are rethrown as
 * SednoSystemException.
 */
package pl.edu.sybeto.sedno.uwbiblio.converter;

import static pl.edu.sybeto.sedno.converter.ConverterUtils.when;

import com.google.common.collect.Sets;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.converter.ConverterUtils;
import pl.edu.sybeto.sedno.converter.YModelToolbox;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.model.dict.ImportedWorkType;
import pl.edu.sybeto.sedno.model.dict.StandardSourceSystem;
import pl.edu.sybeto.sedno.uwbiblio.model.Person;
import pl.edu.sybeto.sedno.uwbiblio.model.Publication;
import pl.edu.sybeto.sedno.uwbiblio.model.Unit;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.bwmeta.transformers.YToBwmeta2_1Transformer;
import pl.edu.sybeto.model.transformers.TransformationException;

public class BWmetaConverter implements Converter {

	private static Logger logger = LoggerFactory.getLogger(BWmetaConverter.class);

	/**
	 * Prefix of each element's external id; publication 42 becomes this prefix followed by 42.
	 */
	private static final String EXT_UWBIBLIO_ID_PREFIX = "http://sedno.ceon.pl/-/element/uwbiblio/";
	/**
	 * A single static toolbox, shared by all converter instances, builds the Y-model parts.
	 */
	private static YModelToolbox y = new YModelToolbox();

	@Override
	public ByteArrayOutputStream format(List<Publication> publications) throws SednoSystemException {
		// A new transformer is created for each call. All elements are built first, so the batch
		// is written as one string.
		YToBwmeta2_1Transformer transformer = new YToBwmeta2_1Transformer();
		List<YExportable> elements = new ArrayList<YExportable>();
		for(Publication p : publications){
			elements.add(convert(p));
		}
		String out = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			out = transformer.write(elements);

			// Encoded as UTF-8, independent of the JVM default charset.
			baos.write(out.getBytes("UTF-8"));
		} catch (TransformationException e) {
			throw new SednoSystemException(e);
		} catch (IOException e) {
			throw new SednoSystemException(e);
		}

		return baos;
	}

	/**
	 * Returns the unit's numeric id as text, or null for a person without a unit. A null id also
	 * skips that person's affiliation block in convert.
	 */
	private String generateAffiliationId(Unit unit) {
		return unit!=null ? Integer.toString(unit.getId()) : null;
	}


	private static String generateExtId(Publication publication) {
		return EXT_UWBIBLIO_ID_PREFIX + generateWorkId(publication);
	}

	/**
	 * getId must be non-null; a null id throws NullPointerException at toString.
	 */
	private static String generateWorkId(Publication publication) {
		return publication.getId().toString();
	}


	private YElement convert(Publication publication) {
		YElement element = new YElement(generateExtId(publication));

		// The same work id appears in the external id and as an explicit uwbiblio-scheme
		// identifier.
		element.addId(y.id("http://sedno.ceon.pl/-/id-scheme/uwbiblio", generateWorkId(publication)));

		// Title language and element language both come from getLangCode. Invalid characters are
		// removed from the title only.
		element.addName(y.canonicalName(YLanguage.byCode(publication.getLangCode()), ConverterUtils.ignoreInvalidChars(publication.getName())));

		element.addLanguage(YLanguage.byCode(publication.getLangCode()));

		element.addDate(convertDate(publication));

		// createStructure returns null for unsupported work types, so both checks below test for
		// null.
		YStructure structure = createStructure(publication);
		element.addStructure(structure);

		// The publisher goes on the element itself only when there is no structure or the
		// structure has no ancestors. Otherwise createStructure has already attached it to an
		// ancestor.
		if (structure == null || structure.getAncestors().isEmpty()) {
			element.addContributor(createPublisher(publication));
        }

        // Only standalone books get an ISBN at element level; chapters carry theirs on a Book or
        // Part ancestor. findIsbn returns null when the edition text has no ISBN.
        if (structure != null && structure.getCurrent().getLevel().equals("bwmeta1.level.hierarchy_Book_Book")) {
            element.addId(y.id("bwmeta1.id-class.ISBN", findIsbn(publication.getEdition())));
        }

		// Repeated people are skipped by Person equality. affIds ensures each unit id produces one
		// affiliation, even when several people share that unit.
		Set<String> affIds = Sets.newHashSet();
		Set<Person> contributions = Sets.newHashSet();
		for(Person person: publication.getPeople()) {
			if (contributions.contains(person))
				continue;

			contributions.add(person);

			// The contributor's role comes from the person's role code.
			YContributor contributor = new YContributor(person.getRole().getCode(), false);

			contributor.addAttribute(
					y.attribute("http://yadda.sybeto.edu.pl/-/bwmeta/terms#id", person.getId())
							.addAttribute(y.attribute("http://sedno.ceon.pl/-/sedno/terms#SourceSystem", StandardSourceSystem.UWBIBLIO.getItem()))
							.addAttribute(y.attribute("http://yadda.sybeto.edu.pl/-/bwmeta/terms#id-scheme", "http://sedno.ceon.pl/-/id-scheme/person.uwbiblio-id_pracownika"))
			);

			String affId = generateAffiliationId(person.getUnit());
			contributor.addAffiliationRef(affId);

			// Adds a canonical full name built from the stripped first and last names, then the
			// unstripped forenames and surname as separate parts.
			contributor.addName(y.canonicalName(YLanguage.NoLinguisticContent,
					StringUtils.strip(person.getFirstName()) + " " + StringUtils.strip(person.getLastName())));

			contributor.addName(new YName(YLanguage.NoLinguisticContent, person.getFirstName(), "forenames"));
			contributor.addName(new YName(YLanguage.NoLinguisticContent, person.getLastName(), "surname"));

			element.addContributor(contributor);

			if (affId != null && !affIds.contains(affId)) {
				affIds.add(affId);

				element.addAffiliation(
						new YAffiliation(affId, person.getUnit().getName())
								.addAttribute(y.attribute("http://yadda.sybeto.edu.pl/-/bwmeta/terms#id", affId)
										.addAttribute(y.attribute("http://sedno.ceon.pl/-/sedno/terms#SourceSystem", StandardSourceSystem.UWBIBLIO.getItem()))
										.addAttribute(y.attribute("http://yadda.sybeto.edu.pl/-/bwmeta/terms#id-scheme", "http://sedno.ceon.pl/-/id-scheme/institution.uwbiblio-id_jednostki"))));
			}
        }

		return element;
	}

	/**
	 * Builds a new publisher contributor from the publisher name and the place of publishing on
	 * each call. convert and createStructure may each build one.
	 */
	private YContributor createPublisher(Publication publication) {
		return y.contributor("publisher", true,
                y.canonicalName(YLanguage.Undetermined, ConverterUtils.ignoreInvalidChars(publication.getPublisherName())),
                y.attribute("contact-location", ConverterUtils.ignoreInvalidChars(publication.getPlaceOfPublishing())));
	}

    private YStructure createStructure(Publication publication) {
		YContributor publisher = createPublisher(publication);
		
        // Page range for the current level, built from the start and end page.
        String position = y.position(publication.getStartPage(), publication.getEndPage());

		YName seriesName = y.canonicalName(YLanguage.Undetermined, ConverterUtils.ignoreInvalidChars(publication.getSeries()));
		// hasSeries is false only when canonicalName yields null. It decides whether a Series
		// ancestor is added and whether the publisher sits on the series or on the book.
		boolean hasSeries = seriesName != null;

		// Only three work types get a structure; every other type falls through to the warning and
		// returns null.
		switch (ImportedWorkType.byCode(publication.getType())) {
			case JournalPublication:
				// A journal article gets three ancestors: the journal (title, ISSN and publisher),
				// then the volume, then the issue.
				return y.structure("bwmeta1.hierarchy-class.hierarchy_Journal", "bwmeta1.level.hierarchy_Journal_Article", position,
						y.ancestor("bwmeta1.level.hierarchy_Journal_Journal",
								   y.canonicalName(YLanguage.Undetermined, ConverterUtils.ignoreInvalidChars(publication.getJournalTitle())),
								   y.id("bwmeta1.id-class.ISSN", publication.getIssn()),
								   publisher),
						y.ancestor("bwmeta1.level.hierarchy_Journal_Volume", y.canonicalName(YLanguage.Undetermined, publication.getVol())),
						y.ancestor("bwmeta1.level.hierarchy_Journal_Number", y.canonicalName(YLanguage.Undetermined, publication.getIssue())));
			// A standalone book is itself the Book level; the publisher is attached only through a
			// Series ancestor, when a series exists.
			case Book:
				return y.structure("bwmeta1.hierarchy-class.hierarchy_Book", "bwmeta1.level.hierarchy_Book_Book", position,
						when(hasSeries,
							 y.ancestor("bwmeta1.level.hierarchy_Book_Series", seriesName, publisher)));
			// For a chapter, the ISBN goes on the Part ancestor when a volume is present,
			// otherwise on the Book ancestor. The publisher goes on the series if there is one,
			// otherwise on the book.
			case BookPublication: {

				YName volName = y.canonicalName(YLanguage.Undetermined, publication.getVol());
				boolean hasPart = volName != null;

                String isbn = findIsbn(publication.getEdition());

				return y.structure("bwmeta1.hierarchy-class.hierarchy_Book", "bwmeta1.level.hierarchy_Book_Chapter", position,
						when(hasSeries,
							 y.ancestor("bwmeta1.level.hierarchy_Book_Series", seriesName, publisher)),
						y.ancestor("bwmeta1.level.hierarchy_Book_Book",
								   y.canonicalName(YLanguage.Undetermined, ConverterUtils.ignoreInvalidChars(publication.getBookTitle())),
								   when(!hasPart, y.id("bwmeta1.id-class.ISBN", isbn)),
								   when(!hasSeries, publisher)),
						when(hasPart,
							 y.ancestor("bwmeta1.level.hierarchy_Book_Part",
										volName,
                                        y.id("bwmeta1.id-class.ISBN", isbn))));
			}

		}

		logger.warn("Structure unimplemented for works of type {}", ImportedWorkType.byCode(publication.getType().intValue()));

		return null;
	}

    /**
     * Matches isbn, isbn-10 or isbn-13 in any case, then 10 or 13 digits or x, each optionally
     * preceded by hyphens or spaces. Group 1 holds the number.
     */
    private static final Pattern ISBN_RE = Pattern.compile("(?i)isbn(?:-1[03])?\\W*([\\dx](?:(?:[- ]*[\\dx]){3}){3,4})");

    private static String findIsbn(String s) {
        if (s != null) {
            Matcher m = ISBN_RE.matcher(s);

            if (m.find()) {
                // Only the first match is used. Runs of separators shrink to their first character
                // and x becomes X, so "isbn 0-19--852663-x" gives "0-19-852663-X".
                return m.group(1).replaceAll("([- ])[- ]+", "$1").toUpperCase();
            }
        }

        return null;
    }

	/**
	 * Prefers the full date. Without one it falls back to a year-only YDate with month and day 0,
	 * and it returns null when neither is set.
	 */
	private YDate convertDate(Publication publication) {
		if(publication.getDate()==null){
			if(publication.getYear()==null)
				return null;
			return new YDate("published", publication.getYear(), 0, 0, "");
		}
		logger.debug("date={}", publication.getDate());
		// Calendar.getInstance uses the JVM default time zone, so the day read here depends on
		// that zone.
		Calendar cal = Calendar.getInstance();
		cal.setTime(publication.getDate());
		logger.debug("cal={}", cal);
		// Calendar months are zero-based, hence the +1: 15 March gives month 3.
		int month = cal.get(Calendar.MONTH)+1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// 1 January is treated as a year-only date
		if(month==1 && day==1){
			month=0;
			day=0;
		}
		// Month and day 0 mark them as unknown, the same as the year-only case above.
		YDate ydate = new YDate("published", cal.get(Calendar.YEAR), month, day, "");
		logger.debug("ydate={}", ydate);
		return ydate;

	}

}
