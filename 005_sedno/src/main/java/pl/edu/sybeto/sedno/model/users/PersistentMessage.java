/*
 * Persists an application message (severity, code and replacement values inherited from Message)
 * together with an optional display window from showFrom to showTo. The constructors hand the
 * severity to Message and then add the code and replacements. With @Id on a getter, JPA maps
 * properties through getters, so several inherited getters are overridden only to carry column
 * mappings. The window is set directly, through setShowFromTo, or as a time range on the current
 * day through setShowTodayAt. toString writes every field that is set into one diagnostic line.
 */
package pl.edu.sybeto.sedno.model.users;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.hibernate.annotations.Type;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Severity;

/**
 * Trwała wiadomość aplikacyjna
 * @see #setShowFromTo(Date, Date)
 * @see #setShowTodayAt(String, String)
 */
@Entity
@Table(name = "sdc_persistent_message")
@SequenceGenerator(name = "seq_persistent_message", allocationSize = 1, sequenceName = "seq_persistent_message")
public class PersistentMessage extends Message {
    /** format daty w metodzie toString */
    private static String DEF_DATE_FORMAT = "dd.MM.yyyy HH.mm.ss";
    /** id wiadomości w persistent store */
    private int idPersistentMessage;
    /** data od kiedy ma być wyświetlana wiadomość */
    private Date showFrom;
    /** data do kiedy ma być wyświetlana wiadomość */
    private Date showTo;

    
    /**
     * Pusta, bo to persistent store
     */
    public PersistentMessage() {
    }

    /**
     * Tworzy nową wiadomość.
     * 
     * @param severity  rodzaj wiadomości
     * @param code      kod wiadomości
     * @param replacements parametry wstawiane w treści wiadomości
     */
    public PersistentMessage(Severity severity, String code, String... replacements) {
        // The severity is passed to the Message constructor, and the code and replacement values
        // are then added through Message methods in that order.
        super(severity);
        addCode(code);
        addReplacements(replacements);
    }

    /**
     * Tworzy nową wiadomość.
     * 
     * @param severity  rodzaj wiadomości
     * @param code      kod wiadomości
     */
    public PersistentMessage(Severity severity, String code) {
        super(severity);
        addCode(code);
    }
    
    /**
     * Each insert takes a fresh value from sequence seq_persistent_message, because allocationSize
     * is 1.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_persistent_message")
    public int getIdPersistentMessage() {
        return idPersistentMessage;
    }

    public Date getShowFrom() {
        return showFrom;
    }

    public Date getShowTo() {
        return showTo;
    }

    /**
     * Only delegates to Message; the override exists so this entity has its own getter for the
     * inherited value under property access.
     */
    @Override
    public String getCode() {
        return super.getCode();
    }

    @Override
    public String getText() {
        return super.getText();
    }

    /**
     * The enum constant name is stored, up to 20 characters, so renaming a Severity constant
     * leaves existing rows unreadable.
     */
    @Override
    @Enumerated(EnumType.STRING)
    @Column(length = 20)
    public Severity getSeverity() {
        return super.getSeverity();
    }

    /**
     * The whole array is kept in one text column through a custom Hibernate user type, not in a
     * separate table.
     */
    @Override
    @Type(type = "pl.edu.sybeto.sedno.common.hibernate.StringArrayUserType")
    @Column(columnDefinition = "text")
    public String[] getReplacements() {
        return super.getReplacements();
    }

    /**
     * @return komunikat
     */
    @Override
    public String toString() {
        // Optional parts appear only when set, for example "PersistentMessage ERROR, id:3,
        // code:a.b, {x,y} showFromTo: message:t" when both dates are null; "showFromTo: " is
        // always written.
        StringBuilder sb = new StringBuilder(100);
        sb.append("PersistentMessage ");
        sb.append(severity).append(", ");
        sb.append("id:"+idPersistentMessage+", ");
        if (code != null) {
            sb.append("code:"+code+", ");
        }
        if (replacements != null && replacements.length > 0) {
            sb.append("{"+StringUtils.join(replacements, ",")+"} ");
        }
        sb.append("showFromTo: ");
        if (showFrom != null) {
            // A new SimpleDateFormat is built for each call because instances of that class are
            // not thread-safe.
            SimpleDateFormat formatter = new SimpleDateFormat(DEF_DATE_FORMAT);
            sb.append(formatter.format(showFrom) + " - ");
        }
        if (showTo != null) {
            SimpleDateFormat formatter = new SimpleDateFormat(DEF_DATE_FORMAT);
            sb.append(formatter.format(showTo) + " ");
        }
        if (text != null) {
            sb.append("message:").append(text);
        }
        return sb.toString();
    }

    
    /**
     * Sets both ends in one call; either end may be null.
     */
    public void setShowFromTo(Date from, Date to) {
        setShowFrom(from);
        setShowTo(to);
    }

    /**
     * Ustawia pokazywanie komunikatu dziś, o danej godzinie
     * @param timeFrom w formacie hh lub hh:mm
     * @param timeTo w formacie hh lub hh:mm
     */
    public void setShowTodayAt(String timeFrom, String timeTo) {
        // Both times are checked before any field changes, so a null or empty argument throws
        // IllegalArgumentException and leaves the old window in place.
        if (StringUtils.isEmpty(timeFrom)) {
            throw new IllegalArgumentException("timeFrom is empty");
        }
        if (StringUtils.isEmpty(timeTo)) {
            throw new IllegalArgumentException("timeTo is empty");
        }
        // The hour is the text before the first colon and the minutes are the text after it, or 0
        // if there is no colon: "8" gives 8:00 and "14:30" gives 14:30. Non-numeric parts throw
        // NumberFormatException.
        int fromHour = Integer.parseInt(timeFrom.split(":")[0]);
        int toHour = Integer.parseInt(timeTo.split(":")[0]);
        int fromMinutes = 0;
        int toMinutes = 0;
        if (timeFrom.split(":").length > 1) {
            fromMinutes = Integer.parseInt(timeFrom.split(":")[1]);
        }

        if (timeTo.split(":").length > 1) {
            toMinutes = Integer.parseInt(timeTo.split(":")[1]);
        }

        // Both ends take today's date with the parsed hour and minute and zero seconds, and they
        // replace the previous window; nothing checks that the start comes before the end.
        showFrom = new Date();
        showFrom.setHours(fromHour);
        showFrom.setMinutes(fromMinutes);
        showFrom.setSeconds(0);
        showTo = new Date();
        showTo.setHours(toHour);
        showTo.setMinutes(toMinutes);
        showTo.setSeconds(0);
    }

    public void setIdPersistentMessage(int idPersistentMessage) {
        this.idPersistentMessage = idPersistentMessage;
    }
    
    public void setShowFrom(Date showFrom) {
        this.showFrom = showFrom;
    }

    public void setShowTo(Date showTo) {
        this.showTo = showTo;
    }
}
