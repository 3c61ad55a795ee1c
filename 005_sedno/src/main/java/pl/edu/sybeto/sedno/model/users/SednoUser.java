/*
 * Persists a user account and applies its sign-in rules. The login is stored lower case, the
 * password as a salted MD5 hash, and a bad-password counter escalates through the
 * LOCK_ACCOUNT_AFTER_BAD_PASSWD_ATTEMPTS schedule. Activation is driven by a mail token. Login
 * handling calls matchPassword and then either registerSuccesfulLogin, which clears counters and
 * any lock, or registerBadPasswdEntered, which counts the failure and may lock. Registration runs
 * START, which sets WAITING_FOR_ACTIVATION and issues mailToken, before ACC, which checks that
 * token; the same mailToken field also confirms the backup e-mail, so issuing one token replaces
 * the other. Roles, federative identities and packable messages are child entities whose add
 * methods set the back-reference, and accept walks the whole graph for a visitor.
 */
package pl.edu.sybeto.sedno.model.users;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.hibernate.Hibernate;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Where;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.common.message.model.MessageContainer;
import pl.edu.sybeto.common.util.RandomDataGenerator;
import pl.edu.sybeto.crmanager.model.CrmTransparent;
import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.util.MailTokenGenerator;
import pl.edu.sybeto.sedno.common.util.Md5Generator;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.dict.ActivationStatus;
import pl.edu.sybeto.sedno.model.notifications.PackableMessage;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.patterns.Visitor;

/**
 * Mapping annotations sit on the getters, so JPA uses property access and reads and writes through
 * getters and setters, including the non-public ones; together with lower-casing, the unique
 * constraint makes logins unique regardless of case.
 */
@Entity
@Table(name="SDC_SEDNO_USER", uniqueConstraints={ 
	@UniqueConstraint(columnNames="login")
})
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@SequenceGenerator(name="seq_sedno_user", allocationSize=1, sequenceName="seq_sedno_user")
public class SednoUser extends ADataObject implements Comparable<SednoUser>{

	private static transient Logger logger = LoggerFactory.getLogger(SednoUser.class);
	// Minimum length checked by resetPassword: a 5-character password throws, a 6-character one is
	// accepted.
	public static final int PASSWD_MIN_LEN = 6;
	
	// Indexed by bad-attempt number minus one. Attempts 1 to 5 map to 0, meaning no lock; attempt
	// 6 locks for 5 minutes and attempt 7 for 60. An 8th attempt, past the list size of 7, locks
	// permanently in registerBadPasswdEntered. getAttemptsLeft counts the leading zeros, so
	// editing entries changes both the lock points and the reported attempts left.
	public static final List<Integer> LOCK_ACCOUNT_AFTER_BAD_PASSWD_ATTEMPTS = new ImmutableList.Builder<Integer>()
		.add(0,0,0,0,0,5,60) //ignore first 5 bad attempts, lock for 5 minutes at 6th and for one hour at 7th bad attempt
		.build();

	// Steps handled by registrationTransition: START puts the account into WAITING_FOR_ACTIVATION
	// with a fresh mail token, and ACC confirms it with that token.
	public static enum StatusTransition {
		START,
		ACC
	}
	
	/**
	 * id (technical)
	 */
	private int idSednoUser;
	
	/**
	 * Unique, human-readable login
	 */
	private String login;
	
	/**
	 * First name
	 */
	private String firstName;
	
	/**
	 * Second name
	 */
	private String secondName;
	
	/**
	 * Last name
	 */
	private String lastName;
	
	/**
	 * MD5 + saltHash
	 */
	private String passwdHash;
	
	/**
	 * random salt
	 */
	private String passwdSalt;
	
	/**
	 * Roles assigned to this SEDNO user (initialized but do nat use by default)
	 */
	private List<Role> roles;
	
    /**
     * OPI person this user is bounded to (initialized but do not use by default)
     */
    private Person opiPerson;
	
	/**
	 * federation identities
	 */
	private List<FederativeIdentity> federativeIdentities;
	
	/**
	 * registere date of last successful login
	 */
	private Date lastSuccessfulLogin;
	
	/**
	 * overall sednoUser login count
	 */
	private int loginCount;
	
	/**
	 * number of consecutive bad passwd attemts
	 * after successful login this counter is reset to zero
	 * account is locked also after certain amount of bad attempts
	 */
	private int badPasswdCount;
	
	/**
	 * account can be locked permanently
	 */
	private boolean accountLocked;
	
	/**
	 * account can be locked temporarily
	 * accountLockedUntil is a date till when account is locked
	 */
	private Date accountLockedUntil;
	
	/**
	 * account can be disabled
	 */
	private boolean accountDisabled;
	
	/**
	 * activation status of the user
	 */
	private ActivationStatus status;
	
	/**
	 * token used to prove the authenticity of provided e-mail
	 */
	private String mailToken;
	
	/**
	 * technical user flag
	 */
	private Boolean technical;

	/**
	 * Secondary email address
	 */
	private String backupEmail;
	
	/**
	 * status of backupEmail
	 */
	private ActivationStatus backupEmailStatus;
	
	/**
	 * User's profile data
	 */
	private Profile profile;
	
	/**
	 * User's settings data
	 */
	private SednoUserSettings sednoUserSettings;
	/**
	 * User's list of packable messages
	 */
	private List<PackableMessage> packableMessages;
	
	public SednoUser() {
		super();
	}
	
	public SednoUser(String login) {
		super();
		// Lower-cased here and in setLogin, so "Jan.Kowalski" and "jan.kowalski" are the same
		// login; a null login stays null.
		this.login = StringUtils.lowerCase(login);
	}


	public SednoUser(String login, Set<Role> roles) {
		super();
		this.login = StringUtils.lowerCase(login);
		// Roles are copied into a new list, so later changes to the given set do not affect this
		// user; each Role's user is left as it is, whereas addRole sets it.
		this.roles = new ArrayList<Role>(roles);
	}

	public SednoUser(String login, String firstName, String lastName) {
		super();
		this.login = StringUtils.lowerCase(login);
		this.firstName = firstName;
		this.lastName = lastName;
	}
	
	@Override
	public void initialize() {
		// Forces the lazily fetched OPI person and role collection to load, so they can be read
		// after the Hibernate session closes; getRoles first replaces a null list with an empty
		// one.
		Hibernate.initialize(getOpiPerson());
		Hibernate.initialize(getRoles());

	}
	
	@Override
	public final void accept(Visitor<DataObject> visitor) {
		// Visits this object first, then profile, roles, federative identities, settings and
		// packable messages, in that fixed order. Because getProfile, getSednoUserSettings and
		// getPackableMessages create empty instances when their field is null, a visit can leave
		// new, unsaved children attached to the user.
		super.accept(visitor);

		if(getProfile() != null){
			getProfile().accept(visitor);
		}
		
		if(getRoles() != null){	
			for(Role c : getRoles()){	
				c.accept(visitor);
			}
		}

		if(getFederativeIdentities() != null){
			for(FederativeIdentity c : getFederativeIdentities()){
				c.getType();
				c.accept(visitor);
			}
		}
		
		if(getSednoUserSettings() !=null) {
			getSednoUserSettings().accept(visitor);
		}
		
		if(getPackableMessages() != null) {
			for(PackableMessage packableMessage: getPackableMessages()){
				packableMessage.accept(visitor);
			}
		}
	}
	
	
	// Drawn from seq_sedno_user with allocation size 1, so each insert takes one sequence value; a
	// new instance holds 0 until Hibernate assigns the id on save.
	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="seq_sedno_user")
	public int getIdSednoUser() {
		return idSednoUser;
	}
	
	
	// Lazy link to the OPI person, normally set through bindToPerson so the reverse link is set
	// too.
	@ManyToOne(fetch=FetchType.LAZY)
	@Index(name="sedno_user_opi_person_idx")
	public Person getOpiPerson(){
		return opiPerson;
	}
	
	@Column(length=100)
	@Index(name="user_login_idx")
	public String getLogin() {
		return login;
	}
	
	public String getBackupEmail() {
		return backupEmail;
	}

	@Enumerated(EnumType.STRING)
	@Column(length=25)
	public ActivationStatus getBackupEmailStatus() {
		return backupEmailStatus;
	}
	
	
	@OneToOne(orphanRemoval=false,fetch=FetchType.LAZY)
	@Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.REMOVE})
	@CrmTransparent
	public Profile getProfile() {
		// A null profile is replaced by a new empty Profile on first read, so callers never get
		// null; through the cascade, saving the user also saves that new profile.
		if(profile==null){
			profile = new Profile();
		}
		
		return profile;
	}
	
	@Column(length=100)
	public String getPasswdHash() {
		return passwdHash;
	}
	
	
	@Column(length=100)
	public String getPasswdSalt() {
		return passwdSalt;
	}
	
	public Date getLastSuccessfulLogin() {
		return lastSuccessfulLogin;
	}
	
	public int getLoginCount() {
		return loginCount;
	}
	
	public int getBadPasswdCount() {
		return badPasswdCount;
	}
	
	@Column(length=50)
	public String getFirstName() {
		return firstName;
	}

	@Column(length=50)
	public String getSecondName() {
		return secondName;
	}

	@Column(length=50)
	public String getLastName() {
		return lastName;
	}
	
	@Transient
	public boolean isLocked(){
		// True if either lock applies: the permanent flag, or a temporary lock whose end time is
		// still in the future.
		return isAccountLocked() || isLockedTemporarily();
	}
	
	@Transient
	public boolean isLockedTemporarily(){
		// An expired end date counts as unlocked without being cleared; it stays stored until a
		// successful login or unlock resets it.
		return accountLockedUntil != null && accountLockedUntil.after(new Date());
	}

	public boolean isAccountLocked(){
		return accountLocked;
	}
	
	public void lockAccount(){
		logger.info("permanently locking account [" + getLogin() + "]");
		setAccountLocked(true);
		// Clearing the end date leaves the permanent flag as the only lock state.
		setAccountLockedUntil(null);
	}
	
	protected void lockAccountTemporarily(int lockForMinutes){
		// Guava throws IllegalArgumentException for 0 or negative minutes. The permanent flag is
		// cleared, so a temporary lock replaces a permanent one rather than adding to it; 5
		// minutes set at 10:00 locks until 10:05.
		Preconditions.checkArgument(lockForMinutes>0);
		setAccountLocked(false);
		setAccountLockedUntil(DateUtils.addMinutes(new Date(), lockForMinutes));
		logger.info("temporarily locking account [" + getLogin() + "]" 
				+ ", locked until: " + getAccountLockedUntil());
	}
	
	public void unlock(){
		// Lifts both kinds of lock and resets the count to 0, so the next failure starts the
		// schedule again from its first entry.
		setAccountLocked(false);
		clearBadPasswdCounters();
	}
	
	private void clearBadPasswdCounters(){
		setAccountLockedUntil(null);
		setBadPasswdCount(0);
	}	
	
	@CrmTransparent
	public Date getAccountLockedUntil() {
		return accountLockedUntil;
	}
	
	public Boolean getTechnical() {
		return technical;
	}

	public boolean isAccountDisabled() {
		return accountDisabled;
	}
	
	@Enumerated (EnumType.STRING)
	@Column(length=30)
	public ActivationStatus getStatus() {
		return status;
	}

	@Column(length=50)
	public String getMailToken() {
		return mailToken;
	}
	
	@OneToMany(mappedBy="user")
	@Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.REMOVE})
	@Basic(fetch=FetchType.LAZY)
	@OrderBy("createDate")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	@Where(clause="data_object_status = 'ACTIVE'")
	public List<Role> getRoles(){
		if(roles==null){
			roles = new ArrayList<Role>();
		}
		return roles;
	}
	
	@OneToMany(mappedBy="sednoUser", orphanRemoval = true)
	@Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.REMOVE})
	@Basic(fetch=FetchType.LAZY)
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	@Where(clause="data_object_status = 'ACTIVE'")
	public List<FederativeIdentity> getFederativeIdentities() {
		if(federativeIdentities == null){
			// Returns an immutable empty list without storing it, so adding to the result throws
			// UnsupportedOperationException; use addFederativeIdentity, which creates the real
			// list.
			return Collections.emptyList();
		}
		return federativeIdentities;
	}
	
	
	/* ------------------------  BUSINESS METHODS ----------------------*/
	
	public void registerSuccesfulLogin(){
		// Records the time and increments loginCount. Both branches reset the bad-password count
		// and the temporary lock end; only when isLocked is true is the permanent flag also
		// cleared, so a successful login lifts any lock.
		lastSuccessfulLogin = new Date();
		loginCount++;
		if(isLocked()){
			unlock();
		}else{
			clearBadPasswdCounters();
		}
	}	
	
	/**
	 * registers bad passwd attempt
	 * and returs the result for this action (all posible results described by <tt>BadPasswdResult</tt>)
	 * also jobs such as increasing counters and locking account are done therein
	 * @return result of the action, typically info the about the consequence
	 */
	public BadPasswdResult registerBadPasswdEntered(){
		// Counted before anything else, so the first failure gives badPasswdCount 1 and list index
		// 0. Only the permanent flag short-circuits; during a temporary lock the counter still
		// rises and the next entry applies. Trace: counts 1 to 5 return tryAgain with 4, 3, 2, 1
		// and 0 attempts left, 6 locks for 5 minutes, 7 for 60, and 8 exceeds the list size and
		// locks permanently.
		badPasswdCount++;
		// The logged value already reflects this failure, because the counter was incremented
		// above.
		logger.info("bad passwd entered by [" + getLogin() + "], attempts left: " + getAttemptsLeft());
		if(accountLocked){
			return BadPasswdResult.youAreLocked();
		}else{
			if(badPasswdCount > LOCK_ACCOUNT_AFTER_BAD_PASSWD_ATTEMPTS.size()){
				lockAccount();
				return BadPasswdResult.youAreLocked();
			}else{
				int lockForMinutes = LOCK_ACCOUNT_AFTER_BAD_PASSWD_ATTEMPTS
												.get(badPasswdCount-1);
				if(lockForMinutes>0){
					lockAccountTemporarily(lockForMinutes);
					return BadPasswdResult.youAreLockedUntil(getAttemptsLeft(), getAccountLockedUntil());
				}else{
					return BadPasswdResult.tryAgain(getAttemptsLeft());
				}
			}
		}
	}

	@Transient
	public int getAttemptsLeft(){
		// Counts consecutive zero entries from index badPasswdCount, stopping at the first lock
		// entry. Count 0 gives 5, count 2 gives 3 (indices 2 to 4), and count 5 or more gives 0,
		// because index 5 is a lock and indices past the end are never read.
		int tries=0;
		for(int i=badPasswdCount; 
			i<LOCK_ACCOUNT_AFTER_BAD_PASSWD_ATTEMPTS.size(); 
			i++){
			if(LOCK_ACCOUNT_AFTER_BAD_PASSWD_ATTEMPTS.get(i) == 0){
				tries++;
			}else{
				break;
			}
		}
		return tries;
	}
	
	@Transient
	public boolean isActivated(){
		// Putting the constant first makes a null status read as not activated instead of
		// throwing.
		return ActivationStatus.ACTIVATED.equals(status);
	}
	
	@Transient
	public boolean isBackupEmailActivated(){
		return ActivationStatus.ACTIVATED.equals(backupEmailStatus);
	}	
	
	@Transient
	public boolean isActive(){
		// Needs activation, no disable flag and no permanent lock; a temporary lock is not checked
		// here, see isLocked.
		return isActivated() && !isAccountDisabled() && !isAccountLocked();
	}

	@Transient
	public boolean isFederative(){
		// getFederativeIdentities never returns null, so this is true exactly when the list has at
		// least one element.
		return !CollectionUtils.isEmpty(getFederativeIdentities());
	}
	
	@Transient
	public String getFullName(){
		// The commons-lang join writes null parts as empty strings and trim strips only the ends,
		// so "Anna", null, "Nowak" gives "Anna  Nowak" with two spaces.
		return StringUtils.join(new String[]{firstName, secondName, lastName}," ").trim(); 
	}


	/**
	 * moves the user through the registration cycle
	 * token is checked only on ACC transition
	 * @throws <tt>SecurityException</tt> when the token does not match
	 */
	public void registrationTransition(StatusTransition transition, String requestToken, MessageContainer result){
		// ACC dereferences status and, when waiting, mailToken, so both must be set; running START
		// first sets both. A status other than WAITING_FOR_ACTIVATION only adds a warning message,
		// and a token mismatch throws SecurityException with the status unchanged.
		if(transition.equals(StatusTransition.ACC) ){
			if(!status.equals(ActivationStatus.WAITING_FOR_ACTIVATION)){
				logger.warn("status transition error for user " + login + ", requested {} but status is {}", transition.name(), status.name());
				result.addMessageWarn(
						"sednoUser.warn.account_already_accepted",
						new String[]{getLogin()});
			}else{
				if(!mailToken.equals(requestToken)){
					throw new SecurityException("security violation, token mismatch");
				}	
				activate();
				logger.info("account [" + login +"] confirmed, new status: "+ status);
				result.addMessageInfo("sednoUser.account_accepted", new String[]{getLogin()});
			}
		}
		else if(transition.equals(StatusTransition.START)){
			// Overwrites any previous status and token, so calling START again issues a new token
			// and makes the earlier one fail.
			status = ActivationStatus.WAITING_FOR_ACTIVATION;
			generteMailToken();
			logger.info("account [" + login + "] created, new status: " + status);
		}
		else{
			throw new RuntimeException("unknown transition");
		}
	}
	
	public void activate(){
		// Clearing the token makes the same confirmation token unusable a second time; identities
		// already activated are skipped.
		mailToken = null;
		status = ActivationStatus.ACTIVATED;
		
		if(getFederativeIdentities()!=null){
			for(FederativeIdentity federativeIdentity: getFederativeIdentities()){
				if(!federativeIdentity.isActivated()){
					federativeIdentity.activate();
				}
			}
		}
	}
	
	public void checkBackupEmailActivation(String requestToken, MessageContainer result){
		// The request token is checked against the shared mailToken. It matches only if no
		// registration START or newMailToken has replaced the token since it was issued for the
		// backup e-mail.
		if(backupEmailStatus == null){
			logger.warn("backupEmail ["+backupEmail+"] already confirmed");
			throw new SecurityException("security violation, no email to activate");
		}else{
			if(!backupEmailStatus.equals(ActivationStatus.WAITING_FOR_ACTIVATION)){
				logger.warn("backupEmail ["+backupEmail+"] already confirmed");
				result.addMessageWarn(
						"sednoUser.warn.backup_email_already_accepted",
						new String[]{getBackupEmail()});
			} else {
				if(mailToken == null){
					logger.warn("backupEmail ["+backupEmail+"] already confirmed"); // backup email was confirmed, mailtoken aka confirmation key was used, next time we get here and show message below
					result.addMessageWarn(
							"sednoUser.warn.backup_email_already_accepted",
							new String[]{getBackupEmail()});
				} else if(mailToken.equals(requestToken)){
						activateBackupEmail();
						logger.info("backupEmail ["+backupEmail+"] confirmed, new status: "+ status);
						result.addMessageInfo("sednoUser.backup_email_accepted", new String[]{getBackupEmail()});
				} else {
					throw new SecurityException("security violation, token mismatch");
				}
			}
		}
	
	}
	
	public void activateBackupEmail(){
		// Clears the shared mailToken, so any pending registration token can no longer be used
		// either.
		mailToken = null;
		backupEmailStatus=ActivationStatus.ACTIVATED;
	}
	
	
	public void newMailToken(){
		generteMailToken();
	}
	public void clearMailToken(){
		setMailToken(null);
	}

	/**
	 * generates and sets new mailToken 
	 * that can be used in validation of a mailCheking process
	 */
	private void generteMailToken(){
		// Produced by MailTokenGenerator from this user; it replaces whatever token was stored,
		// whether for registration or the backup e-mail.
		mailToken = MailTokenGenerator.generateToken(this);
	}

	@Override
	public String toString(){
		// Role names come from a HashSet, so their order in the output is not fixed.
		return "SednoUser: " + login + " " +  idSednoUser  + " "
					+ ", roleNames: " 
					+  StringUtils.join(getRoleNames(), ","); 
	}

	
	/**
	 * generates a new random <tt>passwdSalt</tt>
	 * hashes <tt>password</tt> with <tt>passwdSalt</tt> and puts the result in <tt>passwdHash</tt>
	 * @throws <tt>SednoSystemException</tt> when password is null or shorter than <tt>SednoUser.PASSWD_MIN_LEN</tt>
	 * @param password
	 */
	public void resetPassword(String password){
		
		// Checked before hashing: null or fewer than PASSWD_MIN_LEN characters throws with key
		// password.is.too.short and leaves the old hash and salt untouched.
		if(password==null || password.length()<PASSWD_MIN_LEN){
			throw new SednoSystemException("password.is.too.short");
		}
		// A new 10-character salt is drawn on every reset, so the same password gives a different
		// hash each time; matchPassword needs this salt stored with the hash.
		passwdSalt = RandomDataGenerator.randomString(10);
		passwdHash = Md5Generator.doSaltedMd5(password, passwdSalt);
	}
	
	/**
	 * compares <tt>givenPassword</tt> with <tt>passwdHash</tt> stored in <tt>SednoUser</tt> object
	 * handing correctly possible null values
	 */
	public boolean matchPassword(String givenPassword){
		String calculatedPasswdHash = null;

		// Without a stored hash nothing can match, whatever password is given.
		if(StringUtils.isEmpty(getPasswdHash()))
			return false;
		
		// A hash stored without a salt is compared with plain MD5; after resetPassword runs, the
		// record has a salt and uses the salted form.
		if(StringUtils.isEmpty(getPasswdSalt())){
			calculatedPasswdHash = Md5Generator.doMd5(givenPassword);
		}else{
			calculatedPasswdHash = Md5Generator.doSaltedMd5(givenPassword, getPasswdSalt());
		}
		if(getPasswdHash().equals(calculatedPasswdHash)){
			return true;
		}else{
			return false;
		}
	}	
	
	public String niceFullName(){
		// Leaves out the second name; a null last name gives just the first name, because trim
		// removes the trailing space.
		return StringUtils.join(new String[]{firstName, lastName}," ").trim(); 
	}
	
	@Transient
	public boolean hasRole(RoleName roleName){
		// Matches the name on any role, whatever its journal or institution context.
		return getRoleNames().contains(roleName);
	}
	
	@Transient
	public boolean hasJournalContextRole(RoleName roleName, Journal journal){
		// A null journal is rejected up front, and roles without a name are skipped; a match needs
		// both the name and the role's journal context to equal the given ones.
		if(journal==null){
			throw new IllegalArgumentException("journal == null");
		}
		for(Role r : getRoles()){
			if(r.getName()!=null){
				if (r.getName().equals(roleName) && journal.equals(r.getJournalContext())){
					return true;
				}
			}
		}
		
		return false;
	}
	
	@Transient
	public boolean hasInstitutionContextRole(RoleName roleName, Institution institution){
		// Same rule as hasJournalContextRole, comparing the institution context instead.
		if(institution==null){
			throw new IllegalArgumentException("institution == null");
		}
		for(Role r : getRoles()){
			if(r.getName()!=null){
				if (r.getName().equals(roleName) && institution.equals(r.getInstitutionContext())){
					return true;
				}
			}
		}
		
		return false;
	}
	
	public void addRole(RoleName roleName){
		addRole(new Role(roleName));
	}
	
	public void addRole(Role role){
		if(roles==null){
			roles = new ArrayList<Role>();
		}
		// Role is the owning side of mappedBy="user", so its user reference decides the foreign
		// key written by Hibernate; setting it keeps both sides consistent.
		role.setUser(this);
		roles.add(role);
	}
	
	public void removeRole(Role roleToRemove) {
		if(roles==null){
			return;
		}
		
		// Matches by equalsValue, not identity, and removes only the first match; a role not found
		// leaves the list unchanged.
		int idxToRemove = getIndexOfRole(roleToRemove);

		if(idxToRemove == -1)
			return;

		getRoles().remove(idxToRemove);
	}
	
	@Transient
	private int getIndexOfRole(Role role) {
		int i=0;
		// Follows list order, which after loading is by createDate from the OrderBy mapping.
		for(Role insideRole: getRoles()) {
			if(insideRole.equalsValue(role)) {
				return i;
			}
			i++;
		}		
		return -1;
	}
	
	public void addFederativeIdentity(FederativeIdentity federativeIdentity){
		if(federativeIdentities==null){
			federativeIdentities = new ArrayList<FederativeIdentity>();
		}
		// The identity owns the mappedBy="sednoUser" link, so its back-reference must be set
		// before it is saved.
		federativeIdentity.setSednoUser(this);
		federativeIdentities.add(federativeIdentity);
	}
	
	@Transient
	public Set<RoleName> getRoleNames(){
		// Two roles with the same name count once, and a role with a null name adds null to the
		// set.
		Set<RoleName> ret = new HashSet<RoleName>();
		for(Role r : getRoles()){
			ret.add(r.getName());
		}
		return ret;
	}
	
	/**
	 * @return Max RoleName. If hasn't role then null. 
	 */
	@Transient
	public RoleName getMaxJournalRoleName(Journal journal) {
		// JOURNAL_OPERATOR in any context outranks a representative role for this journal; a null
		// journal throws only when the user is not an operator, through hasJournalContextRole.
		if(hasRole(RoleName.JOURNAL_OPERATOR)){
			return RoleName.JOURNAL_OPERATOR;
		} else if(hasJournalContextRole(RoleName.JOURNAL_REPRESENTATIVE,journal)){
			return RoleName.JOURNAL_REPRESENTATIVE;
		} else {
			return null;
		}
	}

	/**
	 * "alias" method
	 */
	@Transient
    public boolean isPersonAssigned(){
	    return opiPerson != null;
	}  
	
	@Override
	public int compareTo(SednoUser o) {
		int cmp = 0;
		
		// Orders by last, first and then second name, with null treated as an empty string, and
		// finally by login. ("Nowak","Anna") sorts before ("Nowak","Ewa"), and a user with no last
		// name sorts before both. Login has no null guard, so users with equal names need logins
		// set.
		cmp = StringUtils.defaultString(getLastName()).compareTo(StringUtils.defaultString(o.getLastName()));
		
		if (cmp == 0)
			cmp = StringUtils.defaultString(getFirstName()).compareTo(StringUtils.defaultString(o.getFirstName()));
			
		if (cmp == 0)
			cmp = StringUtils.defaultString(getSecondName()).compareTo(StringUtils.defaultString(o.getSecondName()));
		if (cmp == 0)
			cmp = getLogin().compareTo(o.getLogin());
		
		return cmp;
	}	 	 
	
    public void bindToPerson(Person opiPerson) {// --- bi-directional
        // Sets this side, then the person's back-reference; passing null clears only this side and
        // leaves any previous person's link as it was.
        this.setOpiPerson(opiPerson);
        if (opiPerson != null) {  
            opiPerson.setBoundedUser(this);
        }
    }
	
	protected void setOpiPerson(Person opiPerson) {
        this.opiPerson = opiPerson;
    }
	
	
	public void setRoles(List<Role> roles) {
		this.roles = roles;
	}
	
	public void setLogin(String login) {
		this.login = StringUtils.lowerCase(login);
	}
	
	protected void setIdSednoUser(int idSednoUser) {
		this.idSednoUser = idSednoUser;
	}
	
	protected void setPasswdHash(String passwdHash) {
		this.passwdHash = passwdHash;
	}
	
	protected void setPasswdSalt(String passwdSalt) {
		this.passwdSalt = passwdSalt;
	}
	
	protected void setLastSuccessfulLogin(Date lastSuccessfulLogin) {
		this.lastSuccessfulLogin = lastSuccessfulLogin;
	}
	
	protected void setLoginCount(int loginCount) {
		this.loginCount = loginCount;
	}
	
	protected void setBadPasswdCount(int badPasswdCount) {
		this.badPasswdCount = badPasswdCount;
	}
	
	protected void setAccountLocked(boolean accountLocked) {
		this.accountLocked = accountLocked;
	}
	
	protected void setAccountLockedUntil(Date accountLockedUntil) {
		this.accountLockedUntil = accountLockedUntil;
	}
	
	public void setAccountDisabled(boolean accountDisabled) {
		this.accountDisabled = accountDisabled;
	}
	
	public void setStatus(ActivationStatus status) {
		this.status = status;
	}
	
	public void setMailToken(String mailToken) {
		this.mailToken = mailToken;
	}
	
	@SuppressWarnings("unused")
	private void setFederativeIdentities(List<FederativeIdentity> federativeIdentities) {
		this.federativeIdentities = federativeIdentities;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setSecondName(String secondName) {
		this.secondName = secondName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setTechnical(Boolean technical) {
		this.technical = technical;
	}
	public void setBackupEmail(String backupEmail) {
		// Stored lower-cased, like the login.
		this.backupEmail = StringUtils.lowerCase(backupEmail);
	}

	public void setBackupEmailStatus(ActivationStatus backupEmailStatus) {
		this.backupEmailStatus = backupEmailStatus;
	}
	
	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	@OneToMany(mappedBy="sednoUser", fetch=FetchType.LAZY, orphanRemoval = true)
	public List<PackableMessage> getPackableMessages() {
		// Created empty on first read; with orphanRemoval, messages removed from this list are
		// deleted when the user is flushed.
		if(packableMessages ==null){
			packableMessages = new ArrayList<PackableMessage>();
		}
		return packableMessages;
	}
	
	public void setPackableMessages(List<PackableMessage> packableMessages) {
		this.packableMessages = packableMessages;
	}

	@OneToOne(orphanRemoval=false,fetch=FetchType.LAZY)
	@Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.REMOVE})
	public SednoUserSettings getSednoUserSettings() {
		// Created empty on first read; the cascade then persists the new settings with the user.
		if(sednoUserSettings==null){
			sednoUserSettings = new SednoUserSettings();
		}
		return sednoUserSettings;
	}

	public void setSednoUserSettings(SednoUserSettings sednoUserSettings) {
		this.sednoUserSettings = sednoUserSettings;
	}

}
